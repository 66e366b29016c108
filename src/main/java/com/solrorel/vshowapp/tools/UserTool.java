/*
 * Renders a user name above a fixed footer line in white on a black ARGB bitmap sized to fit both
 * lines, each centred horizontally. It also gives the cache-directory path for a PNG named
 * userNameCut.png.
 */
package com.solrorel.vshowapp.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.TextUtils;

import java.io.File;

public class UserTool {
	
	public static void drawUserNameCut(String text,Context context) {
		
		// Null or empty text is replaced with a fixed default name before measuring.
		if(TextUtils.isEmpty(text))
			text="ivyer";
		    TextPaint painttext = new TextPaint();
	        painttext.setColor(Color.WHITE);
	        // Text sizes are in pixels: 24 for the name line and 14 for the footer line.
	        painttext.setTextSize(24);                    
	        painttext.setAntiAlias(true);      
	        Paint.FontMetrics fmtext = painttext.getFontMetrics();
		
	        // Line height is the whole font extent from top to bottom, rounded up to whole pixels.
	        float heitext = (float) Math.ceil(fmtext.bottom - fmtext.top); 
	        float lentext = painttext.measureText(text);
	        
	        TextPaint paintbottom = new TextPaint();
	        paintbottom.setColor(Color.WHITE);
	        paintbottom.setTextSize(14);                    
	        paintbottom.setAntiAlias(true);      
	        Paint.FontMetrics fmbottom = paintbottom.getFontMetrics();
	        
	        float heibottom = (float) Math.ceil(fmbottom.bottom - fmbottom.top); 
	        float lenbottom = paintbottom.measureText("From IVY");
		        
	        int width = (int) (Math.max(lentext, lenbottom) + 4);
	        int height = (int) (heitext+heibottom+10);
	       
	        Bitmap mapresult = Bitmap.createBitmap( 
	                width ,  
	                height, 
	                Bitmap.Config.ARGB_8888);

	       Canvas canvas = new Canvas(mapresult);
	       canvas.drawColor(Color.BLACK); 
	       // Each line is offset by half the spare width; the name's baseline puts its descent at
	       // heitext, and the footer's descent ends on the bottom edge.
	       canvas.drawText(text, (width-lentext)/2, heitext-fmtext.bottom, painttext);
	       canvas.drawText("From IVY", (width-lenbottom)/2, height-fmbottom.bottom, paintbottom);
	       
		    context.getCacheDir().getPath();
	}
	
	/**
	 * Returns the path of userNameCut.png in the cache directory whether or not the file exists
	 * yet.
	 */
	public static String getuserNameCutPath(Context context)
	{
		File f = new File(context.getCacheDir().getPath(), "userNameCut.png");
		
		if(!f.exists())
		{
			
		}
		
		return f.getPath();
	}
}
