/*
 * Builds the data for one game type from its name. It copies the character list from the game's
 * loaded data, then fills the item names for that type, and for Colors only a color for each name.
 * The constructor reads BalloonGame.instance, so the game and its gameData must be set up before
 * any TypeInfo is built. A name that matches no case leaves itemNames and colors empty.
 */
package com.gartevik.babyfirsttv.data;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.Array;
import com.gartevik.babyfirsttv.BalloonGame;

import java.util.HashMap;

public class TypeInfo {

	public Array<CharacterVO> characters;
	public String gameTypeName;
	public Array<String> itemNames;
	private BalloonGame game;
	public HashMap<String, Color> colors;

	public TypeInfo(String tGameTypeName) 
	{
		characters = new Array<CharacterVO>();
		itemNames = new Array<String>();
		colors = new HashMap<String, Color>();
		
		gameTypeName = tGameTypeName;
		game = BalloonGame.instance;
		// Must follow the game assignment above. BalloonGame.instance and its gameData must
		// exist before any TypeInfo is built.
		initCharacters();

		// Switching on a null name throws NullPointerException.
		switch (tGameTypeName) 
		{
			// Numbers and Letters use the same color items
			case "Numbers":
			case "Letters": 
			{
				itemNames.add("blue");
				itemNames.add("orange");
				itemNames.add("red");
				itemNames.add("green");
				break;
			}
				
			case "Shapes": 
			{
				itemNames.add("circle");
				itemNames.add("diamond");
				itemNames.add("square");
				itemNames.add("rectangle");
				itemNames.add("star");
				itemNames.add("triangle");
				itemNames.add("red");
				break;
			}
				
			case "Colors": 
			{
				itemNames.add("blue");
				itemNames.add("brown");
				itemNames.add("orange");
				itemNames.add("red");
				itemNames.add("green");
				itemNames.add("black");
				itemNames.add("pink");
				itemNames.add("purple");
				itemNames.add("white");
				itemNames.add("yellow");

				// Channels are written as 0–255 and divided by 255 to fit libGDX's 0–1 range; for
				// example, 15 becomes about 0.059.
				colors.put("blue", new Color(15f / 255f, 124f / 255f, 191f / 255f, 1f));
				colors.put("brown", new Color(150f / 255f, 66f / 255f, 30f / 255f, 1f));
				colors.put("orange", new Color(255f / 255f, 81f / 255f, 0f / 255f, 1f));
				colors.put("red", new Color(255f / 255f, 51f / 255f, 71f / 255f, 1f));
				colors.put("green", new Color(3f / 255f, 163f / 255f, 134f / 255f, 1f));
				colors.put("black", new Color(23f / 255f, 23f / 255f, 23f / 255f, 1f));
				colors.put("pink", new Color(255f / 255f, 66f / 255f, 252f / 255f, 1f));
				colors.put("purple", new Color(139f / 255f, 15f / 255f, 255f / 255f, 1f));
				colors.put("white", new Color(252f / 255f, 252f / 255f, 252f / 255f, 1f));
				colors.put("yellow", new Color(247f / 255f, 235f / 255f, 0f / 255f, 1f));
				break;
			}
		}
	}

	/**
	 * Clears first, so repeated calls don't duplicate entries. Then it adds the same CharacterVO
	 * objects held by gameData, so a change to an entry shows in both lists.
	 */
	private void initCharacters() 
	{
		characters.clear();
		for (CharacterVO character : game.gameData.characters) 
		{
			characters.add(character);
		}
	}
}
