/*
 * An image operation with its menu label and an action to run.
 */
package sio29.upaint;

abstract class ImageCommand extends CommandBase{
	public abstract void ExecAct();
	public abstract String GetMenuString();
}
