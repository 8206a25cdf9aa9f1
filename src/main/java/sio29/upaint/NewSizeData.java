/*
 * Holds the width and height that the new-size dialog returns.
 */
package sio29.upaint;

import java.awt.Dimension;

class NewSizeData
{
	Dimension	size ;
}
