package com.calvitor.fa.math;

/**
 * Components are plain floats. Only clamp() keeps them in 0-1, so add, subtrace and scale can push
 * them past either end.
 */
public class Color4f {
    public static final Color4f Black 		= new Color4f(0.0f, 0.0f, 0.0f, 1.0f);
    public static final Color4f White 		= new Color4f(1.0f, 1.0f, 1.0f, 1.0f);
    public static final Color4f DarkGray 	= new Color4f(0.200f, 0.200f, 0.200f, 1.0f);
    public static final Color4f Gray 		= new Color4f(0.5f, 0.5f, 0.5f, 1.0f);
    public static final Color4f LightGray 	= new Color4f(0.8f, 0.8f, 0.8f, 1.0f);
    public static final Color4f Red 		= new Color4f(1.0f, 0.0f, 0.0f, 1.0f);
    public static final Color4f Green 		= new Color4f(0.0f, 1.0f, 0.0f, 1.0f);
    public static final Color4f Blue 		= new Color4f(0.0f, 0.0f, 1.0f, 1.0f);
    public static final Color4f Yellow 		= new Color4f(1.0f, 1.0f, 0.0f, 1.0f);
    public static final Color4f Magenta 	= new Color4f(1.0f, 0.0f, 1.0f, 1.0f);
    public static final Color4f Cyan 		= new Color4f(0.0f, 1.0f, 1.0f, 1.0f);
    /**
     * Orange and Brown are written as 0-255 values divided down, e.g. 130 / 255.0f is about 0.51.
     */
    public static final Color4f Orange 		= new Color4f(251.0f / 255, 130 / 255.0f, 0.0f , 1.0f);
    public static final Color4f Brown 		= new Color4f(65 / 255.0f, 40 / 255.0f, 25 / 255.0f, 1.0f);
    public static final Color4f Pink 		= new Color4f(1.0f, 0.68f, 0.68f, 1.0f);
    
    /**
     * Every component is zero, alpha included, so this color is fully transparent, unlike Black.
     */
    public static final Color4f BlackNoAlpha = new Color4f(0.0f, 0.0f, 0.0f, 0.0f);

    /**
     * The red, green, blue and alpha components.
     */
    public float r, g, b, a;

    /**
     * Creates a new instance as white
     */
    public Color4f() {
        r = g = b = a = 1.0f;
    }

    /**
     * Creates an instance with the same values as the supplied instance.
     *
     * @param color The instance to copy.
     */
    public Color4f(Color4f color) {
        r = color.r;
        g = color.g;
        b = color.b;
        a = color.a;
    }

    /**
     * Creates a new instance from the specified components.
     *
     * @param r The red component, 0-255
     * @param g The green component, 0-255
     * @param b The blue component, 0-255
     * @param a The alpha component, 0-255
     */
    public Color4f(short r, short g, short b, short a) {
        // Maps 0-255 onto 0-1, e.g. 128 gives about 0.502. Nothing is clamped, so 510 gives 2.0.
        this.r = r / 255.0f;
        this.g = g / 255.0f;
        this.b = b / 255.0f;
        this.a = a / 255.0f;
    }

    /**
     * Creates a new instance from the specified components.
     *
     * @param r The red component, 0-1.0f
     * @param g The green component, 0-1.0f
     * @param b The blue component, 0-1.0f
     * @param a The alpha component, 0-1.0f
     */
    public Color4f(float r, float g, float b, float a) {
        this.r = r;
        this.g = g;
        this.b = b;
        this.a = a;
    }

    /**
     * Creates a new instance from the specified components.
     *
     * @param r The red component, 0-255
     * @param g The green component, 0-255
     * @param b The blue component, 0-255
     * @param a The alpha component, 0-255
     */
    public Color4f(int r, int g, int b, int a) {
        // The cast binds before the division, so each int is narrowed to a short first and then
        // divided by 255.
        this.r = (short) r / 255.0f;
        this.g = (short) g / 255.0f;
        this.b = (short) b / 255.0f;
        this.a = (short) a / 255.0f;
    }

    /**
     * Set the components of this instance.
     *
     * @param r The red component, 0-255
     * @param g The green component, 0-255
     * @param b The blue component, 0-255
     * @param a The alpha component, 0-255
     */
    public void set(short r, short g, short b, short a) {
        this.r = r / 255.0f;
        this.g = g / 255.0f;
        this.b = b / 255.0f;
        this.a = a / 255.0f;
    }

    /**
     * Set the components of this instance.
     *
     * @param r The red component
     * @param g The green component
     * @param b The blue component
     * @param a The alpha component
     */
    public void set(int r, int g, int b, int a) {
        // Unlike the int constructor, this divides the int directly with no narrowing.
        this.r = r / 255.0f;
        this.g = g / 255.0f;
        this.b = b / 255.0f;
        this.a = a / 255.0f;
    }

    /**
     * Set the components of this instance.
     *
     * @param r The red component
     * @param g The green component
     * @param b The blue component
     * @param a The alpha component
     */
    public void set(float r, float g, float b, float a) {
        this.r = r;
        this.g = g;
        this.b = b;
        this.a = a;
    }
    
    /**
     * Set the components of this instance from the supplied one.
     *
     * @param color The color to copy
     */
    public void set(Color4f color) {
        this.r = color.r;
        this.g = color.g;
        this.b = color.b;
        this.a = color.a;
    }

    /**
     * Multiply this with the param
     *
     * @param color The color to multiply by
     * @return this
     */
    public Color4f multiply(Color4f color) {
        // Works in place and returns this so calls can chain. Multiplying by White leaves the
        // color unchanged.
        r *= color.r;
        g *= color.g;
        b *= color.b;
        a *= color.a;
        return this;
    }
    
    /**
     * Multiply this with the right and put the result in result
     *
     * @param right The factor
     * @param result The holder
     * @return The result holder
     */
    public Color4f multiply(Color4f right, Color4f result) {
    	// result may be this or right, because each component is read before its own slot is
    	// written.
    	result.r = r * right.r;
    	result.g = g * right.g;
    	result.b = b * right.b;
    	result.a = a * right.a;
    	return result;
    }

    /**
     * Add the param to this color
     *
     * @param color The color to add
     * @return this
     */
    public Color4f add(Color4f color) {
        r += color.r;
        g += color.g;
        b += color.b;
        a += color.a;
        return this;
    }

    /**
     * Add this right and puts the result into result
     *
     * @param right The factor
     * @param result The holder
     * @return The holder with the result
     */
    public Color4f add(Color4f right, Color4f result) {
    	// result may alias either operand, as in multiply.
    	result.r = r + right.r;
    	result.g = g + right.g;
    	result.b = b + right.b;
    	result.a = a + right.a;
    	return result;
    }

    /**
     * Subtrace the param to this color
     *
     * @param color The color to subtract
     * @return this
     */
    public Color4f subtrace(Color4f color) {
        // Works in place. Components may go below zero until clamp() is called.
        r -= color.r;
        g -= color.g;
        b -= color.b;
        a -= color.a;
        return this;
    }

    /**
     * Subtrace this with right and puts the result into result
     *
     * @param right The factor
     * @param result The holder
     * @return The holder with the result
     */
    public Color4f subtrace(Color4f right, Color4f result) {
    	result.r = r - right.r;
    	result.g = g - right.g;
    	result.b = b - right.b;
    	result.a = a - right.a;
    	return result;
    }

    /**
     * Scale this color
     *
     * @param scale The amount to scale the color
     * @return this
     */
    public Color4f scale(float scale) {
        // Alpha is scaled too, so halving a color also halves its opacity.
        r *= scale;
        g *= scale;
        b *= scale;
        a *= scale;
        return this;
    }

    /**
     * Clamps the components to the range 0-1
     */
    public void clamp() {
        // A NaN component fails both tests and is left as NaN.
        if (r < 0)
            r = 0;
        else if (r > 1.0f)
            r = 1.0f;

        if (g < 0)
            g = 0;
        else if (g > 1.0f)
            g = 1.0f;

        if (b < 0)
            b = 0;
        else if (b > 1.0f)
            b = 1.0f;

        if (a < 0)
            a = 0;
        else if (a > 1.0f)
            a = 1.0f;
    }

    /**
     * Will interpolate between the current value and the final color
     *
     * @param finalColor  Final color(end value)
     * @param changeAmnt The amount to change(usually time)
     */
    public void interpolate(Color4f finalColor, float changeAmnt) {
        // changeAmnt 0 keeps the current value and 1 gives finalColor. For example, r = 0.2 toward
        // 1.0 at 0.25 gives 0.4. Values outside 0-1 extrapolate past either end.
        r = ((1.0f - changeAmnt) * r) + (finalColor.r * changeAmnt);
        g = ((1.0f - changeAmnt) * g) + (finalColor.g * changeAmnt);
        b = ((1.0f - changeAmnt) * b) + (finalColor.b * changeAmnt);
        a = ((1.0f - changeAmnt) * a) + (finalColor.a * changeAmnt);
    }

    /**
     * Will interpolate between the begin color and the final color
     *
     * @param beginColor Begin color(start value)
     * @param finalColor Final color(end value)
     * @param changeAmnt The amount to change(usually time)
     */
    public void interpolate(Color4f beginColor, Color4f finalColor,
                            float changeAmnt) {
        // beginColor or finalColor may be this, since each component reads its inputs before
        // writing.
        r = ((1.0f - changeAmnt) * beginColor.r) + (finalColor.r * changeAmnt);
        g = ((1.0f - changeAmnt) * beginColor.g) + (finalColor.g * changeAmnt);
        b = ((1.0f - changeAmnt) * beginColor.b) + (finalColor.b * changeAmnt);
        a = ((1.0f - changeAmnt) * beginColor.a) + (finalColor.a * changeAmnt);
    }

    /**
     * Set the color from a hex String
     *
     * @param hexColor, without 0x
     */
    public Color4f setFromHexString(String hexColor) {
    	
    	// A single leading '#' is dropped, so "#FF8000" and "FF8000" parse the same.
    	if (hexColor.startsWith("#", 0)) {
    		hexColor = hexColor.substring(1);
    	}
    	

        float r, g, b, a = (float) 1.0;

        // Six or more digits are read as RRGGBB, e.g. "FF8000" gives 1.0, about 0.502, 0. Alpha is
        // read only when there are exactly eight digits. With seven or more than eight digits,
        // alpha stays 1 and the extra digits are ignored.
        if (hexColor.length() >= 6) {
            r = (float) Integer.parseInt(hexColor.subSequence(0, 2)
                    .toString(), 16) / 255;
            g = (float) Integer.parseInt(hexColor.subSequence(2, 4)
                    .toString(), 16) / 255;
            b = (float) Integer.parseInt(hexColor.subSequence(4, 6)
                    .toString(), 16) / 255;

            if (hexColor.length() == 8)
                a = (float) Integer.parseInt(hexColor.subSequence(6, 8)
                        .toString(), 16) / 255;
        } else {
            // Shorter strings use one digit per channel over 15, e.g. "F80" gives 1.0, about
            // 0.533, 0. Fewer than three characters throws StringIndexOutOfBoundsException. A
            // non-hex digit throws NumberFormatException.
            r = (float) Integer.parseInt(Character.toString(hexColor.charAt(0)), 16) / 15;
            g = (float) Integer.parseInt(Character.toString(hexColor.charAt(1)), 16) / 15;
            b = (float) Integer.parseInt(Character.toString(hexColor.charAt(2)), 16) / 15;

            if (hexColor.length() == 4)
                a = (float) Integer.parseInt(Character.toString(hexColor.charAt(3)), 16) / 15;
        }
        // Alpha defaults to 1 when the string carries no alpha digits.
        this.set(r, g, b, a);
        
        return this;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // The exact class is compared, so a subclass instance never equals a Color4f.
        if (getClass() != obj.getClass()) {
            return false;
        }
        Color4f other = (Color4f) obj;
        // Float.compare treats NaN as equal to NaN and 0.0 as different from -0.0, unlike ==.
        if (Float.compare(other.a, a) != 0) {
            return false;
        }
        if (Float.compare(other.b, b) != 0) {
            return false;
        }
        if (Float.compare(other.g, g) != 0) {
            return false;
        }
        if (Float.compare(other.r, r) != 0) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // -0.0f == +0.0f is true, so both zeros hash as 0 here. Otherwise the raw bits are mixed
        // with the usual factor of 31.
        int result = (r != +0.0f ? Float.floatToIntBits(r) : 0);
        result = 31 * result
                + (g != +0.0f ? Float.floatToIntBits(g) : 0);
        result = 31 * result
                + (b != +0.0f ? Float.floatToIntBits(b) : 0);
        result = 31 * result
                + (a != +0.0f ? Float.floatToIntBits(a) : 0);
        return result;
    }

    @Override
    public String toString() {
        return "Color[" + r + ", " + g + ", " + b + ", " + a + "]";
    }
}
