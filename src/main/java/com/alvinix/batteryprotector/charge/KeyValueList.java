/*
 * Keeps keys and values in two parallel lists, so the value for the key at index i sits at index i
 * of the other list. Lookups scan the lists in order using equals, and the oldest entry sits at
 * index 0.
 */
package com.alvinix.batteryprotector.charge;

import java.util.ArrayList;

//功能：键值表

public final class KeyValueList
{

	// fields
	private ArrayList keys;
	private ArrayList values;

	// constructor
	public KeyValueList( )
	{
		keys = new ArrayList( );
		values = new ArrayList( );
	}

	// methods
	public final boolean removeFirst( )
	{
		// Removes the oldest pair from both lists together so their indices stay aligned; an empty
		// table returns false.
		if ( keys.size( ) > 0 && values.size( ) > 0 )
		{
			keys.remove( 0 );
			values.remove( 0 );
			return true;
		}
		return false;
	}

	public final Object getKeyAt( int index )
	{
		if ( index >= 0 && index < keys.size( ) )
		{
			return keys.get( index );
		}
		return null;
	}

	public final Object getValueAt( int index )
	{
		if ( index >= 0 && index < values.size( ) )
		{
			return values.get( index );
		}
		return null;
	}

	public final Object getValue( Object key )
	{
		int pos = -1;
		for ( int i = 0; i < keys.size( ); i++ )
		{
			// The argument's equals is called, so a null key throws here.
			if ( key.equals( keys.get( i ) ) )
			{
				pos = i;
				break;
			}
		}
		if ( pos >= 0 && pos < values.size( ) )
		{
			return values.get( pos );
		}
		return null;
	}

	public final boolean put( Object key, Object value )
	{
		int pos = -1;
		for ( int i = 0; i < keys.size( ); i++ )
		{
			if ( key.equals( keys.get( i ) ) )
			{
				pos = i;
				break;
			}
		}
		// A new key appends a pair and returns true; an existing key keeps its position, only its
		// value is replaced, and false is returned.
		if ( pos < 0 )
		{
			keys.add( key );
			values.add( value );
			return true;
		}
		else
		{
			values.set( pos, value );
			return false;
		}
	}

	public final int size( )
	{
		return keys.size( );
	}

}
