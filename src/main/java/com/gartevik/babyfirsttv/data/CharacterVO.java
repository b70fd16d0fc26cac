/*
 * Holds one character record from the dataset; the defaults mark it with id -1, empty names and an
 * unlocked status until fields are filled.
 */
package com.gartevik.babyfirsttv.data;

import com.gartevik.babyfirsttv.placement.LockState;

public class CharacterVO 
{

	// properties from the dataset
	public int id;
	public int group_id;
	public String name;
	public String shop_name;
	
	public LockState status;
	
	public CharacterVO() 
	{
		id = -1;
		group_id = 0;
		name = "";
		shop_name = "";
		status = LockState.UNLOCKED;
	}
	
}
