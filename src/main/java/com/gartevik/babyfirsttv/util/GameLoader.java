/*
 * Reads a JSON file from internal assets and maps it onto a GameVO with libGDX Json. Keys in the
 * file must match the GameVO and CharacterVO field names.
 */
package com.gartevik.babyfirsttv.util;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Json;
import com.gartevik.babyfirsttv.data.GameVO;

public class GameLoader 
{

    public static GameVO loadGame(String filename) 
    {
        FileHandle file = Gdx.files.internal(filename);
        // A missing or unreadable file makes libGDX throw here.
        String jsonText = file.readString();
        Json json = new Json();
        return json.fromJson(GameVO.class, jsonText);
    }

}
