/*
 * Records painting steps as edits in a Swing UndoManager keeping up to 20, and binds Ctrl+Z and
 * Ctrl+Y on the paint panel to undo and redo. PreUpdateUndo runs before a step, building
 * pre_old_vram from the canvas and setting a flag; UpdateUndo or UpdateUndoDartyRect then adds an
 * edit only while that flag is set, and clears it. Between those calls the AddDartyRect methods
 * grow a dirty rectangle clipped to the canvas. Each added edit also reports heap use through
 * SetInfo.
 */
package sio29.upaint;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.KeyStroke;
import javax.swing.undo.UndoManager;
import javax.swing.undo.UndoableEdit;

// アンドゥツールクラス
class PaintUndoTool {
	
	int undo_cnt = 0;				// アンドゥの個数
	VRAM pre_old_vram;
	boolean preupdateundo_flg = false;

	UndoManager um;
	upaint p_upaint;
	
	Rectangle darty_rect;
	
	public PaintUndoTool(upaint p_upaint) {
		this.p_upaint = p_upaint;
	}
	
	// アンドゥ(Undo)インスタンスの作成
	void InitUndo() {
		// p_upaint.paintpanel must already exist, since the key bindings go on its maps.
		um = new UndoManager();
		um.discardAllEdits();
		um.setLimit(20);

		Action undo = new UndoAction(um);
		Action redo = new RedoAction(um);

		InputMap im =p_upaint.paintpanel.getInputMap();
		// The input map ties each stroke to the action's name and the action map ties the name to
		// the action; getInputMap() is the focused map, so the keys act while the panel has focus.
		im.put(
			(KeyStroke)undo.getValue("AcceleratorKey"),
			undo.getValue("Name"));
		im.put(
			(KeyStroke)redo.getValue("AcceleratorKey"),
			redo.getValue("Name"));

		ActionMap am = p_upaint.paintpanel.getActionMap();
		am.put(undo.getValue("Name"), undo);
		am.put(redo.getValue("Name"), redo);
	}

	void ClearUndoBuff() {
		um.discardAllEdits();
	}
	
	// 元に戻すアクション
	public class UndoAction extends AbstractAction {

		protected UndoManager um;

		public UndoAction(UndoManager um) {
			super("元に戻す(U)");
			putValue(MNEMONIC_KEY, 'U');
			putValue(ACCELERATOR_KEY,
			KeyStroke.getKeyStroke(KeyEvent.VK_Z, InputEvent.CTRL_DOWN_MASK));
			this.um = um;
		}

		public boolean isEnabled() {
			return um.canUndo();
		}

		public void actionPerformed(ActionEvent e) {
			// UndoManager.undo throws when nothing can be undone, so the check comes first.
			if (um.canUndo()) {
				um.undo();
			}
		}
	}

	// やり直すアクション
	public class RedoAction extends AbstractAction {

		protected UndoManager um;

		public RedoAction(UndoManager um) {
			super("やり直す(R)");
			putValue(MNEMONIC_KEY, 'R');
			putValue(ACCELERATOR_KEY,
			KeyStroke.getKeyStroke(KeyEvent.VK_Y, InputEvent.CTRL_DOWN_MASK));
			this.um = um;          
		}

		public boolean isEnabled() {
			return um.canRedo();
		}

		public void actionPerformed(ActionEvent e) {
			if (um.canRedo()) {
				um.redo();
			}
		}
	}

	// アンドゥの動作前に呼ばれる
	void PreUpdateUndo() {
		// A second call before the edit is recorded keeps the first snapshot.
		if (preupdateundo_flg) {
			return;
		}
		preupdateundo_flg = true;
		
		pre_old_vram = new VRAM(p_upaint.vram);
	}


	// アンドゥ・リドゥの動作後に呼ばれる
	void PostExecUndoRedo() {
		p_upaint.vram.DeleteMoveImageSub();
		p_upaint.vram.ClearSelect();
		p_upaint.vram.Repaint();
		p_upaint.UpdatePaintPanel();
		p_upaint.UpdateLayerPanel();
		// The canvas size may differ after undo or redo.
		p_upaint.paintpanel.Resize();	//画面サイズを合わせる
		p_upaint.mainmenu.SetUndoMenuItem();
	}
	
	UndoableEdit MakeAllUndoableEdit() {
		UndoableEdit ue = new AllUndoableEdit(p_upaint);
		// The edit is built while pre_old_vram still holds the snapshot; the field is cleared only
		// afterwards.
		pre_old_vram = null;
		return ue;
	}
	
	UndoableEdit MakeDartyRectUndoableEdit() {
		UndoableEdit ue = new DartyRectUndoableEdit(p_upaint);
		pre_old_vram = null;
		return ue;
	}
	
	
	// アンドゥの情報が更新された時に、呼ぶ
	void UpdateUndo() {
		UpdateUndoSub(MakeAllUndoableEdit());
	}
	void UpdateUndoDartyRect() {
		UpdateUndoSub(MakeDartyRectUndoableEdit());
	}
	
	public Rectangle GetUndoDartyRect() {
		return darty_rect;
	}
	
	boolean CanUndo() {
		return um.canUndo();
	}
	boolean CanRedo() {
		return um.canRedo();
	}
	
	// アンドゥの実行
	void ExecUndo() {
		if (um.canUndo()) {
			um.undo();
		}
	}
	
	// リドゥの実行
	void ExecRedo() {
		if (um.canRedo()) {
			um.redo();
		}
	}
	
	void SetPreUpdateUndoFlg() {
		preupdateundo_flg = true;
	}

	// アンドゥの情報が更新された時に、呼ぶ
	void UpdateUndoSub(UndoableEdit ue) {
		// Without a preceding PreUpdateUndo or SetPreUpdateUndoFlg nothing is recorded.
		if (!preupdateundo_flg) {
			return;
		}
		
		um.addEdit(ue);
		
		undo_cnt++;
		preupdateundo_flg = false;
		
		PrintHeapMemory();
	}
	
	String GetStringByteSize(long n) {
		// Decimal units, truncated: 1,500,000 gives "1M".
		if (n < 1000L) {
			return "" + n;
		}
		if (n < 1000000L) {
			return "" + n / 1000L + "K";
		}
		if (n < 1000000000L) {
			return "" + n / 1000000L + "M";
		}
		return "" + n / 1000000000L + "G";
	}
	
	void PrintHeapMemory() {

		Runtime runtime = Runtime.getRuntime();
		long max = runtime.maxMemory();
		long free = runtime.freeMemory();
		long used = runtime.totalMemory() - free;


		String used_m = GetStringByteSize(used);
		String max_m  = GetStringByteSize(max);

		p_upaint.SetInfo("MEM(" + used_m + "B/" + max_m + "B)");
	}

	public VRAM GetCurrentVram() {
		return p_upaint.GetCurrentVram();
	}


	public void InitDartyRect() {
		int min = Integer.MIN_VALUE;
		int max = Integer.MAX_VALUE;
		// Negative width and height make an empty rectangle, and Rectangle.add with one empty
		// operand yields a copy of the other, so the first add sets the area outright.
		darty_rect = new Rectangle(max, max, min, min);
	}
	
	public void AddDartyRect(Rectangle rect) {
		darty_rect.add(rect);
		CalcDartyRect();
	}

	
	public void AddDartyRect(Rectangle rect, int size) {
		// Grows by half the brush size, rounded up: size 5 turns (0, 0, 10, 10) into (-3, -3, 16,
		// 16), which CalcDartyRect clips to (0, 0, 13, 13).
		int w = (size + 1) / 2;
		Rectangle rect2 = new Rectangle(rect);
		rect2.grow(w, w);

		darty_rect.add(rect2);
		CalcDartyRect();
	}
	
	public void AddDartyRect(Point pos1, Point pos2, int size) {
		int w = (size + 1) / 2;
		// (2, 3) and (10, 5) with size 3 give (2, 3, 8, 2), grown by 2 to (0, 1, 12, 6).
		Rectangle rect = new Rectangle(pos1);
		rect.add(pos2);
		rect.grow(w, w);
		
		darty_rect.add(rect);
		CalcDartyRect();
	}

	
	public void CalcDartyRect() {
		VRAM vram = GetCurrentVram();
		
		int w = vram.width;
		int h = vram.height;
		
		// An area lying wholly outside the canvas intersects to an empty rectangle.
		darty_rect = darty_rect.intersection(new Rectangle(0, 0, w, h));		
	}
	

	
	public Rectangle GetDartyRect() {
		return darty_rect;
		
	}
}
