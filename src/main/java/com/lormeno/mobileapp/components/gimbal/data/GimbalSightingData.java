package com.lormeno.mobileapp.components.gimbal.data;

/**
 * A sighting of a Gimbal place or beacon, which the app takes no data from.
 */
public class GimbalSightingData
{
}
