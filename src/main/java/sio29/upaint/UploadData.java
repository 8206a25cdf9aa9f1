/*
 * Holds a byte array together with a comment string, with no behaviour.
 */
package sio29.upaint;

class UploadData {
	byte[] data;
	String comment;
}
