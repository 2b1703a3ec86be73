package com.lormeno.mobileapp.components.framework.events;

/**
 * An event posted on the EventBus: who sent it, its code (the subclass's constants) and a payload.
 */
public class BaseEvent
{
	public final String senderId;
	public final int type;
	protected final Object data;

	public BaseEvent( String senderId, int type, Object data )
	{
		this.senderId = senderId;
		this.type = type;
		this.data = data;
	}

	@Override
	public String toString()
	{
		return "senderId='" + senderId + '\'' + ", type=" + type + ", data=" + data;
	}
}
