/*
 * Holds a mutable 2D float vector. Add, Sub, Mult and Div change this instance in place and return
 * it for chaining. Use the copy constructor to keep the original.
 */
package bravinia.g2d;

/**
 * 演算集
 */
public class Vector2 {
	public float x;
	public float y;

	public void Set(float inX, float inY)
	{
		x = inX;
		y = inY;
	}

	public Vector2 Add(Vector2 v)
	{
		x += v.x;
		y += v.y;

		return this;
	}

	public Vector2 Sub(Vector2 v)
	{
		x -= v.x;
		y -= v.y;

		return this;
	}

	public Vector2 Mult(Vector2 v)
	{
		x *= v.x;
		y *= v.y;
	
		return this;
	}
	
	public Vector2 Div(Vector2 v)
	{
		// Component-wise float division: a zero component gives infinity or NaN, with no
		// exception.
		x /= v.x;
		y /= v.y;
	
		return this;
	}
	
	public void One()
	{
		Set(1.0f, 1.0f);
	}
	
	public void Zero()
	{
		Set(0.0f, 0.0f);
	}
	
	public float Length()
	{
		return (float)Math.sqrt((x * x) + (y * y));
	}
	
	public float LengthSquare()
	{
		// Skips the square root, for comparing lengths.
		return (x * x) + (y * y);
	}

	public Vector2 Normalize() {
		float m = Length();
		// A zero-length vector stays zero instead of dividing by zero.
		if (m > 0.0f) {
			m = 1.0f / m;
		} else {
			m = 0.0f;
		}
		x *= m;
		y *= m;

		return this;
	}
	
	public float DotProduct(Vector2 v)
	{
		return (x * v.x) + (y * v.y);
	}

	public boolean IsZero(){
		return (x == 0.0f && y == 0.0f);
	}
	
	public Vector2(){
	}

	public Vector2(float inX, float inY)
	{
		x = inX;
		y = inY;
	}

	public Vector2(Vector2 v)
	{
		x = v.x;
		y = v.y;
	}	
	
}
