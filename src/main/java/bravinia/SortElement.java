/*
 * Contract for objects that compare themselves with another SortElement, returning an int.
 */
package bravinia;

public interface SortElement
{
	public abstract int compare(SortElement elementTarget);
}
