package com.calvitor.fa.math;

import com.calvitor.fa.util.ObjectPool;

public final class Vector2f implements Cloneable {

    /**
     * These are shared instances with public fields, so writing to them changes the value for
     * every user.
     */
    public static final Vector2f ZERO = new Vector2f(0, 0);
    public static final Vector2f ONE = new Vector2f(1, 1);

    public float x = 0;
    public float y = 0;

    private static final Vector2fPool pool = new Vector2fPool();

    public Vector2f() {
    }

    public Vector2f(float x, float y) {
        set(x, y);
    }

    public Vector2f(Vector2f origin) {
        set(origin);
    }

    public void set(Vector2f origin) {
        x = origin.x;
        y = origin.y;
    }

    /**
     * Returns this for chaining, while set(Vector2f) returns nothing.
     */
    public Vector2f set(float x, float y) {
        this.x = x;
        this.y = y;
        return this;
    }

    public Vector2f scale(float scale) {
        x *= scale;
        y *= scale;
        return this;
    }

    /**
     * result may be this, since the products are computed before set writes.
     */
    public Vector2f scale(float scale, Vector2f result) {
        result.set(x * scale, y * scale);
        return result;
    }


    public Vector2f scale(float scaleX, float scaleY) {
        x *= scaleX;
        y *= scaleY;
        return this;
    }

    public Vector2f scale(float scaleX, float scaleY, Vector2f result) {
        result.set(x * scaleX, y * scaleY);
        return result;
    }

    public Vector2f scale(Vector2f scale, Vector2f result) {
        return scale(scale.x, scale.y, result);
    }

    public void add(Vector2f v) {
        x += v.x;
        y += v.y;
    }

    public void add(float x, float y) {
        this.x += x;
        this.y += y;
    }

    public Vector2f add(Vector2f v, Vector2f result) {
        result.set(x + v.x, y + v.y);
        return result;
    }

    public void subtract(Vector2f v) {
        x -= v.x;
        y -= v.y;
    }

    public Vector2f subtract(Vector2f v, Vector2f result) {
        result.set(x - v.x, y - v.y);
        return result;
    }

    public Vector2f divide(Vector2f vec, Vector2f result) {
        // A zero component in vec gives an infinite or NaN result; it does not throw.
        result.x = x / vec.x;
        result.y = y / vec.y;
        return result;
    }

    /**
     * Swaps xs and ys and negates the new x value.
     */
    public void prep() {
        // The old x must be saved because it is overwritten before y is assigned. For example, (1,
        // 2) becomes (-2, 1).
        float x = this.x;
        this.x  = -this.y;
        this.y  = x;
    }
    
    /**
     * Stores this vector rotated 90 degrees to the left into result.
     */
    public Vector2f prep(Vector2f result) {
        // The arguments are evaluated before set writes, so result may be this.
        result.set(-this.y, x);
        return result;
    }

    /**
     * Performs the dot product between this and the paramater vector.
     */
    public float dot(Vector2f v) {
        return this.x * v.x + this.y * v.y;
    }

    /**
     * Performs the cross product between this and the paramater vector and
     * returns the result.
     */
    public float cross(Vector2f v) {
        // This is the z part of the 3D cross product. It is positive when v lies counterclockwise
        // from this, e.g. (1,0) x (0,1) = 1.
        return this.x * v.y - this.y * v.x;
    }

    /**
     * Will interpolate between the current vector and the final vector
     *
     * @param finalVector Final vector(end value)
     * @param changeAmnt  The amount to change(usually time)
     */
    public Vector2f interpolate(Vector2f finalVector, float changeAmnt, Vector2f result) {
    	// result may be this, because each axis reads only its own inputs before writing.
    	result.x = (this.x * (1.0f - changeAmnt)) + (finalVector.x * changeAmnt);
    	result.y = (this.y * (1.0f - changeAmnt)) + (finalVector.y * changeAmnt);
        return result;
    }

    /**
     * Will interpolate between the begin vector and the final vector
     *
     * @param beginVector Begin vector(start value)
     * @param finalVector Final vector(end value)
     * @param changeAmnt  The amount to change(usually time)
     */
    public Vector2f interpolate(Vector2f beginVector, Vector2f finalVector,
                          float changeAmnt) {
        this.x = (beginVector.x * (1.0f - changeAmnt)) + (finalVector.x * changeAmnt);
        this.y = (beginVector.y * (1.0f - changeAmnt)) + (finalVector.y * changeAmnt);
        return this;
    }

    /**
     * Returns the length of the vector
     *
     * @return sqrt(x*x + y*y)
     */
    public float length() {
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Skips the square root, which is enough when comparing lengths against each other.
     */
    public float lengthSquared() {
        return x * x + y * y;
    }

    /**
     * Gets the distance of this point to another point.
     */
    public float length(Vector2f p) {
        float tx = this.x - p.x;
        float ty = this.y - p.y;
        return (float) Math.sqrt(tx * tx + ty * ty);
    }

    /**
     * Get the distance from one vector to another p1 and p2 distance.
     */
    public static float length(Vector2f v1, Vector2f v2) {
        float tx = v1.x - v2.x;
        float ty = v1.y - v2.y;
        return (float) Math.sqrt(tx * tx + ty * ty);
    }

    /**
     * Normalizes the vector in place.
     */
    public void normalize() {
        // A zero-length vector gives NaN components here. The result overload returns ZERO
        // instead.
        float len = length();
        x /= len;
        y /= len;
    }

    public Vector2f normalize(Vector2f result) {
        float len = length();
        
        if(len != 0) {
            result.x = x / len;
            result.y = y / len;
        } else {
            result.set(ZERO);
        }
        
        return result;
    }
    
    @Override
    public boolean equals(Object obj) {
    	// Components are compared with ==, so NaN never matches and -0.0 equals 0.0.
    	if (!(obj instanceof Vector2f)) {
    		return false;
    	}
    	Vector2f v = (Vector2f) obj;
        return (x == v.x && y == v.y);
    }

    @Override
    public String toString() {
        return "V( " + x + ", " + y + " )";
    }

    /**
     * Pair each getTemp with releaseTemp. The values left in a pooled instance are not reset here.
     */
    public static Vector2f getTemp(){
    	return ((Vector2f) pool.pop());
    }
    
	public static void releaseTemp(Vector2f temp){
		pool.push(temp);
	}
	
	@Override
	public Vector2f clone() {
		try {
			// A shallow copy is complete because the only fields are floats. The catch cannot run
			// because the class implements Cloneable.
			return (Vector2f) super.clone();
		} catch (CloneNotSupportedException e) {
			throw new AssertionError();
		}
	}
    
	private static final class Vector2fPool extends ObjectPool{

		@Override
		public Object createInstance() {
			return new Vector2f();
		}
		
	}
}
