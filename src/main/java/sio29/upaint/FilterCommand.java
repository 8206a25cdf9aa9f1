/*
 * Base for menu filters: ExecAct applies the filter and GetMenuString gives its menu label.
 */
package sio29.upaint;

abstract class FilterCommand extends CommandBase
{
	public abstract void ExecAct();
	public abstract String GetMenuString();
}
