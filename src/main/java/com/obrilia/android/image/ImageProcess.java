package com.obrilia.android.image;

import android.graphics.Bitmap;

/**
 * Thin Java entry points to native image filters. Every method returns void, so a filter can only
 * deliver its result by writing into the Bitmap it is given. The bitmap passed in therefore has to
 * be one the native side can write to.
 */
public class ImageProcess {
    static{
    	// Loads the native library once, when the class is first used. If it cannot be loaded,
    	// class initialization fails, and no filter below can be called.
    	System.loadLibrary("imageprocess");
    }
    
    //Sketch filter
    public static native void  Sketch(Bitmap bm);
   //secret filter
    public static native void Secret(Bitmap bm);
    
    //grayscale filter
    public static native void Grayscale(Bitmap bm);
    
    //Sharpen filter
    public static native void Sharpen(Bitmap bm);
    
    //Elegance filter
    public static native void Elegance(Bitmap bm);
    
    //Vintga filter
    public static native void Vintga(Bitmap bm);
    
    //Earlybird filter
    public static native void Earlybird(Bitmap bm);
    
    //Kelvin filter
    public static native void Kelvin(Bitmap bm);
    
    //HDR filter
    public static native void HDR(Bitmap bm);
    
    //InFection filter
    public static native void InFection(Bitmap bm);
    
    //Toaster filter
    public static native void Toaster(Bitmap bm);
    
    //gothic filter
    public static native void Gothic(Bitmap bm);
    
    //Laplace filter
    public static native void Laplace(Bitmap bm);

    //Lomo filter
    public static native void Lomo(Bitmap bm);
    
    //HighPass filter
    public static native void Highpass(Bitmap bm,int radius);
    
    //Invert filter
    public static native void Invert(Bitmap bm);
    
    //Sutro Filter
    public static native void Sutro(Bitmap bm);
    
    //Xpro2Filter
    public static native void XPro2(Bitmap bm);
    
    //Gritty Filter
    public static native void Gritty(Bitmap bm);
     
    //Oil Filter
    public static native void Oil(Bitmap bm,int brushSize,int coarseness);
    
    //Boxblur Filter
    public static native void BoxBlur(Bitmap bm, int xradius, int yradius, int iteration);
    
    //Nashville Filter
    public static native void Nashville(Bitmap bm);
    
    //Vintga1 Filter
    public static native void Vintga1(Bitmap bm);
    
    //Walden Filter
    public static native void Walden(Bitmap bm);
    
    //Aesthetic Filter 
    public static native void Aesthetic(Bitmap bm);
    
    //Inkwell  Filter
    public static native void Inkwell(Bitmap bm);
    
    //Vintga2 Filter
    public static native void Vintga2(Bitmap bm);
    
    //Nostalgic Filter
    public static native void Nostalgic(Bitmap bm);
    
    //ReduceNoise
    public static native void ReduceNoise(Bitmap bm);
    
    //Maximun
    public static native void Maximum(Bitmap bm);
    
    //HSBAjust
    public static native void HSBAjust(Bitmap bm, float hue,float brightness ,float saturation);
    
    //Selectivecolor
    public static native void SelectiveColor(Bitmap bm);
    
      //Tritone
    public static native void Tritone(Bitmap bm, int a,int b,int c);
    
    //Gaussian blur
    public static native void Gaussian(Bitmap bm, int radius);
    
    //Solarize
    public static native void Solarize(Bitmap bm);
    
    //Channel mix
    public static native void ChannelMix(Bitmap bm, int red, int green ,int blue);
    
    //Rescale
    public static native void Rescale(Bitmap bm, float zoom);
    
    //Lomo Filter
    public static native void LomoFilter(Bitmap bm, int r, int g);
    
    //RGBAjust
    public static native void RGBAjust(Bitmap bm, float bright, float contrast , float sharp);
    
    //Exposure
    public static native void Exposure(Bitmap bm, float exposure);
    
    //Contrast
    public static native void ContrastAjust(Bitmap bm, float contrast,float bright);
    
    /**
     * Like the other filters, this returns nothing and works only through the bitmap argument. The
     * meaning of r and g is defined on the native side.
     */
    public static native void CurveFilter(Bitmap bm, float r, float g);
    
      //Old Photo Filter(aged)
    public static native void OldPhoto(Bitmap bm);
    
      //Natural Vignetting
    public static native void NaturalVignetting(Bitmap bm,int intensity);
    
      //Portrait
    public static native void Portrait(Bitmap bm);
    
      //Posterize
    public static native void Posterize(Bitmap bm,int levels);
    
      //Vignette
    public static native void Vignette(Bitmap bm,int xradius, int yradius, int lumination);
    
      //Gain
    public static native void Gain(Bitmap bm,float s,float l);
    
      //Levels
    public static native void Levels(Bitmap bm,float r1,float r2,float r3,float r4);
    
}
