/*
 * Provides reflection helpers that reach non-public fields and methods after setAccessible. It
 * also has two device checks: whether any light sensor is listed, and whether the keyguard is in
 * restricted-input mode.
 */
package com.alvinix.batteryprotector.charge;

import android.app.KeyguardManager;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

//功能：反射和设备状态的工具方法

public final class ReflectionUtil
{
	
	public static Object getStaticField( String classname, String fieldName ) throws ClassNotFoundException, IllegalAccessException,
			NoSuchFieldException
	{
		Class clazz = Class.forName( classname );
		Field f = clazz.getDeclaredField( fieldName );
		f.setAccessible( true );
		// Reads a static field; the object passed to get is ignored for static fields.
		return f.get( clazz );
	}

	public static Object invokeMethod( Object obj, String name, Object... params ) throws IllegalAccessException, NoSuchMethodException,
			InvocationTargetException
	{
		// Parameter types come from each argument's runtime class, so a method declared with a
		// primitive or supertype parameter is not matched, and a null argument throws. Only
		// methods declared on the object's own class are searched.
		Class< ? >[] cs = new Class< ? >[params.length];
		int i = 0;
		for ( Object o : params )
		{
			cs[i++] = o.getClass( );
		}
		Method f = obj.getClass( ).getDeclaredMethod( name, cs );
		f.setAccessible( true );
		return f.invoke( obj, params );
	}

	public static boolean hasLightSensor( Context context )
	{
		SensorManager sensorManager = (SensorManager) context.getSystemService( Context.SENSOR_SERVICE );
		List< Sensor > sensorList = sensorManager.getSensorList( Sensor.TYPE_LIGHT );
		if ( sensorList != null && sensorList.size( ) > 0 )
		{
			return true;
		}
		return false;
	}

	public static final boolean isKeyguardLocked( Context context )
	{
		KeyguardManager km = (KeyguardManager) context.getSystemService( Context.KEYGUARD_SERVICE );
		return km.inKeyguardRestrictedInputMode( );
	}
}
