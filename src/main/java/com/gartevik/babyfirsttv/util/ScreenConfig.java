package com.gartevik.babyfirsttv.util;

import com.badlogic.gdx.Gdx;

/**
 * Static screen settings. screenWidth and screenHeight hold the chosen asset resolution, not the
 * real display size.
 */
public class ScreenConfig {
	
	// design sizes
	public static float designWidthHd = 1536;
    public static float designHeightHd = 2048;
    public static float designWidthSd = 480;
    public static float designHeightSd = 800;
	
	// storage for the current screen size
    public static int screenWidth;
    /**
     * Both stay 0 until refresh() has run.
     */
    public static int screenHeight;
    
    // supported asset resolutions, small first
    public final static int[][] resolutions =
    {{480, 800}, {1200, 1920}
    };
    
    // widths up to this value use the small resolution
    private static float widthBreakpoint = 700f;	
	
	// picks the resolution for the current display
	public final static void refresh()
	{
		// call our update function
		chooseResolution(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
	}
	
	// set the size to use
	private static void chooseResolution(float gdxWidth, float gdxHeight) 
	{
		
  		System.out.println("gdx width: " + gdxWidth + ", height: " + gdxHeight);
        
        // depending on device set res
        if (gdxWidth <= widthBreakpoint) {
	        // Only width is tested. A 480-wide display takes 480x800, and a 720-wide one takes
	        // 1200x1920 below.
	        screenWidth = resolutions[0][0];
	        screenHeight = resolutions[0][1];
        } else {
	        screenWidth = resolutions[1][0];
	        screenHeight = resolutions[1][1];
        }
		
	}
	
}
