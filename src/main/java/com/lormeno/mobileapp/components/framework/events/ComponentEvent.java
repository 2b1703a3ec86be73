/*
 * Defines the integer codes for component-level events and pairs each event with an optional
 * ComponentEventData payload, which holds a component id and any object. The payload is handed to
 * BaseEvent, and getData narrows it back to ComponentEventData.
 */
package com.lormeno.mobileapp.components.framework.events;

public class ComponentEvent extends BaseEvent
{
	// legalCodes...
	public static final int LOAD              =  0;
	public static final int REFRESH           =  1;
	public static final int DISMISS           =  2;
	public static final int CONTENT_VALUES    =  3;
	public static final int DELETE            =  4;
	public static final int SUBMIT            =  5;
	public static final int RESET             =  6;
	public static final int JUMIO_FASTFILL_START           =  7;
	public static final int JUMIO_FASTFILL_RESULT          =  8;


	public ComponentEvent( String id, int code )
	{
		super( id, code, null );
	}

	public ComponentEvent( String id, int code, ComponentEventData data )
	{
		super( id, code, data );
	}

	public final ComponentEventData getData()
	{
		// Returns null both when the event was built without data and when the stored payload is
		// some other type, so callers must null-check the result.
		return ((data instanceof ComponentEventData) ? (ComponentEventData) data : null);
	}

	@Override
	public String toString()
	{
		return "ComponentEvent{" + super.toString() + "}";
	}

	////////////////////..........
	/// ComponentEventData...
	////
	public static class ComponentEventData
	{
		/**
		 * With the no-argument constructor, componentId starts as an empty string rather than
		 * null, while object stays null.
		 */
		public String componentId = "";
		public Object object = null;

		public ComponentEventData()
		{ }

		public ComponentEventData( String componentId, Object object )
		{
			this.componentId = componentId;
			this.object = object;
		}

		@Override
		public String toString()
		{
			return "ComponentEventData{" +
					"componentId='" + componentId + '\'' +
					", object=" + object +
					'}';
		}
	}
}
