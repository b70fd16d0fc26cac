/*
 * Root object that GameLoader fills from the JSON game file; it carries the shared character list.
 */
package com.gartevik.babyfirsttv.data;

import com.badlogic.gdx.utils.Array;

public class GameVO {
    public Array<CharacterVO> characters = new Array<>();
}
