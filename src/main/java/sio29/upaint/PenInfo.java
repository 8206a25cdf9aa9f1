/*
 * Holds a pen's size and alpha; fields not passed stay zero.
 */
package sio29.upaint;

class PenInfo
{
	int size;
	float alpha;
	PenInfo()
	{
	}
	PenInfo(int n_size)
	{
		size = n_size;
	}
	PenInfo(int n_size,float n_alpha)
	{
		size = n_size;
		alpha = n_alpha;
	}
}
