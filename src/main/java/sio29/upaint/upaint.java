/*
 * Hosts a layered paint program that runs either as an applet or, through main, as a standalone
 * Swing window. init reads saved options and window state and sets up the optional pen tablet. It
 * then builds the menu, side tabs, paint panel and undo tool in a fixed order. The colours, pen
 * size, opacity, blend mode and view scale kept here are the shared drawing state handed to every
 * command object, and each stroke first polls the tablet and then derives draw-or-erase. Document
 * edits go through vram and are recorded by undo_tool. Saved preferences, file dialogs and local
 * files are used only when not running as an applet.
 */
package sio29.upaint;

import cello.tablet.JTablet;
import cello.tablet.JTabletCursor;
import cello.tablet.JTabletException;

import java.awt.AlphaComposite;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Composite;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.FlavorEvent;
import java.awt.datatransfer.FlavorListener;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.awt.image.ImageObserver;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Calendar;
import java.util.prefs.Preferences;

import javax.swing.ImageIcon;
import javax.swing.JApplet;
import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.undo.UndoableEdit;

import sio29.ulib.udlg.DefFiler;
import sio29.ulib.udlg.FileHistoryMenu;
import sio29.ulib.udlg.InputHistory;
import sio29.ulib.udlg.LookAndFeelEx;
import sio29.ulib.udlg.OpenTabDialogScroll;
import sio29.ulib.ufile.ufile;
import sio29.ulib.ureg.RegOut;

/**
 * Serves as its own listener: key events come from the paint panel, window events from the frame
 * made in main, resize events from itself, and menu actions for the file-history items.
 */
public class upaint extends JApplet implements Runnable , KeyListener ,ActionListener , WindowListener, ComponentListener {
	/** serialVersionUID */
	private static final long serialVersionUID = 8531245739641223373L;

	//メインウィンドウ用。
	public String app_name = "upaint";
	public String app_ver = "0.01";

	/**
	 * Default size for the window and the desktop pane; init replaces them from the applet's width
	 * and height parameters, and a non-numeric value makes Integer.parseInt throw out of init.
	 */
	static int g_width = 800;
	static int g_height = 600;

	Thread thread;
	ImageObserver _observer = null;
	Frame root_frame = null;
	/**
	 * Starts true; main clears it before calling init, and while it stays true all preference,
	 * file-dialog and local-file code returns early.
	 */
	boolean applet_flg = true;
	/**
	 * While running as an applet, init uses this to load the server document automatically.
	 */
	boolean startload_flg = true;



	/**
	 * Holds the document: its layers, selection, filename and comment. It is rebuilt in place by
	 * InitVram and never replaced.
	 */
	VRAM vram = new VRAM();


	Color now_color = Color.BLACK;		//描画色(前景色)
	Color back_color = Color.WHITE;		//背景色

	Point2D.Float view_pos = new Point2D.Float();
	/**
	 * Passed to vram.Screen2World to convert clicks into image coordinates.
	 */
	float view_scale = 1.f;
	float view_rot = 0.f;

	int pen_size = 10;		//ペンの太さ
	/**
	 * Used directly as a Color alpha component, so it must stay within 0..255 or the Color
	 * constructor throws.
	 */
	int pen_alpha = 255;	//ペンの不透明度

	int pen_alpha_pow = 30;		//ペンの不透明度(強さ変更用)
	/**
	 * When both pressure flags are false, GetDrawPenTablet reports false even while the pen is
	 * down.
	 */
	boolean pen_use_pow = true;		//筆圧で太さを変えるか?
	boolean pen_use_pow_alpha = true;	//筆圧で不透明度を変えるか?

	BlendComposite.BlendingMode pen_blend = BlendComposite.BlendingMode.NORMAL;		//ブレンドタイプ

	/**
	 * Created by InitUndo, which init calls after Init, so undo calls made before that point would
	 * find it null.
	 */
	PaintUndoTool undo_tool;

	/**
	 * メイン処理
	 * @param arg 引数
	 */
	public static void main(String[] arg) {
		// The order matters: applet_flg is cleared before init so getParameter is never called
		// without an applet context, and root_frame is set before init because ReadNowReg moves
		// and sizes it.
		JFrame f = CreateFrame(g_width,g_height);
		f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		upaint t = new upaint();
		t.applet_flg = false;	//アプレットと勘違いされないように。
		f.addWindowListener(t);
		t.SetWindowIcon(f);
		t.root_frame = f;
		f.add("Center", t);
		t.init();
		f.setVisible(true);
	}

	/**
	 * Resizable frame whose own repaints are ignored; its contents repaint through the Swing
	 * components placed in it.
	 */
	public static JFrame CreateFrame(int w,int h){
		JFrame f = new JFrame("upaint");
		f.setSize(new Dimension(w,h));
		f.setIgnoreRepaint(true);
		f.setResizable(true);
		return f;
	}

	/**
	 * Stays null until Init runs, and update and paint do nothing before then.
	 */
	JDesktopPane desktop = null;
	JTabletTool jtablet_tool;
	@Override
	public void init(){
		System.out.println("init-------------------");

		if(applet_flg){
			// Values from the applet's parameters override the static defaults only when they are
			// present.
			String m_width = getParameter("width"); 
			String m_height = getParameter("height"); 
			if(m_width != null){
				g_width  = Integer.parseInt(m_width);
			}
			if(m_height != null){
				g_height  = Integer.parseInt(m_height);
			}
			System.out.println("BaseSize("+g_width+","+g_height+")");
		}

		InitTablet();	//タブレットデバイス初期化

		//初期値読み込み
		ReadRegDialogOption();
		// Restores the window bounds and the filer directory; it returns at once in applet mode.
		ReadNowReg();	//windowサイズ設定
		// The standalone build also saves its state at JVM exit, so WriteNowReg can run both from
		// windowClosing and from this hook.
		if(!applet_flg)
			SetShotdown(this);

		InitLookAndFeel();

		InitFileHistory();	//ファイル履歴の読み込み
		InitOpenDocHistory();	//ファイラ初期化とファイラを開く履歴の読み込み

		addComponentListener(this);	//ウインドウサイズ変更割込み

		Init();
		InitUndo();

		// Loads the fixed server file into the document at start-up; a failure shows an error
		// dialog and leaves the blank 512x512 document.
		if(applet_flg && startload_flg)
			OnOpenServerSub();	//サーバーから自動的に読み込み
	}
	@Override
	public void start(){
		System.out.println("start-------------------");
	}
	@Override
	public void stop(){
	}
	@Override
	public void update(Graphics _g){
		if(desktop == null)return;
		getRootPane().repaint();
		desktop.repaint();
	}
	@Override
	public void paint(Graphics _g){
		if(desktop == null)return;
		getRootPane().repaint();
		desktop.repaint();
	}
	@Override
	public void run(){
	}

	/**
	 * Must run before TabletPoll, because the wrapper it builds is what the getters below read.
	 */
	void InitTablet(){
		jtablet_tool = new JTabletTool();
		jtablet_tool.InitTablet();
	}
	void TabletPoll(){
		jtablet_tool.TabletPoll();
	}
	float GetTabletDelta(){
		return jtablet_tool.GetTabletDelta();
	}
	float GetTabletPow(){
		return jtablet_tool.GetTabletPow();
	}
	boolean GetTabletEraser(){
		return jtablet_tool.GetTabletEraser();
	}
	boolean GetTabletDrawFlg(){
		return jtablet_tool.GetTabletDrawFlg();
	}
	//******************************************************************************************************
	//******************************************************************************************************
	//タブレットを処理するクラス
	class JTabletTool{
		/**
		 * Null when the library is missing or its constructor failed; TabletPoll then always
		 * leaves the default values (no contact, pressure 1, no eraser).
		 */
		JTablet jtablet = null;
		void InitTablet(){
			Class c = null;
			try{
				// Checks by name that the tablet library is on the classpath before any of its
				// classes are instantiated; when it is absent only a message is printed.
				c = Class.forName("cello.tablet.JTablet");
			}catch(Exception ex){
				System.err.println("no found class JTablet!!");
			}
			if(c != null){
				InitTabletSub();
			}
		}
		void InitTabletSub(){
			try{
			    // Only JTabletException failures are reported; any other exception is swallowed,
			    // and in both cases jtablet stays null.
			    jtablet = new JTablet();
			    if (jtablet != null){
			    	System.err.println("load JTablet ok !: " + jtablet);
			    }
			}
			catch (Exception jte){
				if(jte instanceof JTabletException){
				    System.err.println("Could not load JTablet! ("+jte.toString()+").");
				}
			}
		}
		float GetTabletPow(){
			// Pressure and delta are the same value: the pressure captured by the last poll.
			return GetTabletDelta();
		}
		/**
		 * Written only by TabletPoll and read through the getters until the next poll.
		 */
		float tablet_pow = 1.0f;
		boolean tablet_draw_flg = false;
		boolean eraser_flg = false;
		//タブレットデバイスから値を取得する
		void TabletPoll(){

			// Reset at the start of each poll so values from an earlier stroke never carry over
			// when the poll fails or no button is pressed.
			tablet_draw_flg = false;
			tablet_pow = 1;
			eraser_flg = false;
			if(jtablet == null)return;

			// A failing poll counts as no contact, and so does a tablet reporting no cursor.
			if(TabletPollSub()){
				if(!jtablet.hasCursor())
					return;
	          JTabletCursor cursor = jtablet.getCursor();
	          if (cursor != null) {
	        	// Any nonzero value read here counts as pressed; only then are pressure and cursor
	        	// type taken.
	        	int buttons = cursor.getData(1);
	        	//ボタンが押されていれば描画
	        	if((buttons) != 0){
	        		tablet_draw_flg = true;
		            float n = cursor.getPressureFloat();
		            // Keeps the reported pressure above zero; for example a reading of 0 becomes
		            // 0.0001 while 0.5 passes through unchanged.
		            if(n < 0.0001f)n = 0.0001f;
		            tablet_pow = n;
					int type = cursor.getCursorType();
					
		            if(type == 2){	//消しゴム
		            	eraser_flg = true;
		            } else {	
		            	eraser_flg = false;
		            }
            	}
	          }
	        }
		}
	
		//タブレットデバイスから値を取得する
		boolean TabletPollSub(){
			try{
					jtablet.poll();
					return true;
			}catch(Exception ex){
				return false;
			}
		}
	
		float GetTabletDelta(){
			return tablet_pow;
		}
		boolean GetTabletDrawFlg(){
			return tablet_draw_flg;
		}
		boolean GetTabletEraser(){
			return eraser_flg;
		}
	}

	/**
	 * Any exception while building the icon gives null; an icon that loaded incompletely is still
	 * returned after a message is printed.
	 */
	ImageIcon GetWindowIcon(){
		try{
			URL url = getClass().getResource("data/icon.png");
			final ImageIcon icon = new ImageIcon(url);
			if(icon.getImageLoadStatus()!=MediaTracker.COMPLETE){
				System.out.println("icon.png not found !!");
			}
			return icon;
		}catch(Exception ex){
		}
		return null;
	}
	/**
	 * Same resource and handling as GetWindowIcon, but it sets the image on the frame and ignores
	 * failures.
	 */
	void SetWindowIcon(Frame frame){
		try{
			URL url = getClass().getResource("data/icon.png");
			final ImageIcon icon = new ImageIcon(url);
			if(icon.getImageLoadStatus()!=MediaTracker.COMPLETE){
				System.out.println("icon.png not found !!");
			}
			frame.setIconImage(icon.getImage());
		}catch(Exception ex){
		}
	}
	//描画を行うかどうか
	boolean drawpen_type = true;	//true のときは現在の色を使う。false のときは消去(背景色か透明化)
	/**
	 * Set by CalcDrawPenTypeSub when the tablet reports contact, and cleared when the mouse path
	 * is taken.
	 */
	boolean drawpen_tablet_flg = false;
	boolean GetDrawPenType(){
		return drawpen_type;
	}
	boolean GetDrawPenTablet(){
		// With both pressure settings off, tablet pressure is never reported, even when the pen is
		// drawing.
		if(pen_use_pow == false && pen_use_pow_alpha == false)return false;
		return drawpen_tablet_flg;
	}
	/**
	 * Must follow TabletPoll in each stroke, since it reads the contact and eraser flags that the
	 * poll sets.
	 */
	void CalcDrawPenType(){
		boolean n = CalcDrawPenTypeSub();
		drawpen_type = n;
	}
	//描画を実際に行うかどうかを、マウスとタブレットデバイスから得る。
	private boolean CalcDrawPenTypeSub(){
		// Tablet contact outranks the mouse: the eraser end gives false (erase) and the tip gives
		// true. Without contact, the lowest bit of the mouse trigger state alone decides, and any
		// other state gives false.
		boolean tablet_flg = GetTabletDrawFlg();
		if(tablet_flg == false){
			drawpen_tablet_flg = false;
			//マウスボタンのビット1が立っていれば描画
			if((paintpanel.GetUMouse().trg & 1) != 0){
				return true;
			}
			return false;
		}
		// Pressure from the tablet is used only while this flag is set and a pressure setting is
		// on; see GetDrawPenTablet.
		drawpen_tablet_flg = true;
		boolean er = GetTabletEraser();
		if(er == false){
			return true;
		}
		return false;
	}
	//*****************************************************************************************************************
	//*****************************************************************************************************************
	//メニューとか諸々。
	MainMenu mainmenu =null;
	PaintPanel paintpanel = null;
	/**
	 * Tabbed side area holding the command, colour, pen and layer panels.
	 */
	OpenTabDialogScroll sidepanel = null;
	InfoPanelEx infopanel = null;
	CommandPanelEx cmdpanel = null;
	ColorPanelEx colorpanel = null;
	PenPanelEx penpanel = null;
	LayerPanelEx layerpanel = null;

	/**
	 * 初期化処理。
	 */
	public void Init() {
		_observer = this;
		InitCommandProc();	//コマンド設定
		InitSelectCommandProc();	//選択範囲コマンド設定
		InitFilterCommandProc();
		InitImageCommandProc();

		// Every run starts with a blank 512x512 document.
		vram.InitVram(512,512);
		mainmenu = new MainMenu(this);	//メニュー作成
		SetMenuFileHistory();	//ヒストリの再作成

		SetSelectMenuItem();	//選択範囲メニューの更新

		InitClipBoard();

		desktop = new JDesktopPane();
		desktop.setBackground(Color.GRAY.darker().darker());
		
		desktop.setPreferredSize(new Dimension(g_width,g_height));
        Dimension size = desktop.getPreferredSize();
        System.out.println("Desktop:"+size);
		sidepanel = new OpenTabDialogScroll();
		//ステータスバー
		{
			infopanel = new InfoPanelEx();
		}

		{
			// Picking a tool in the panel changes now_command, and SetNowCommandFromAct ignores
			// names the table does not know.
			cmdpanel = new CommandPanelEx(command_tbl.GetCommandList());
			cmdpanel.addChangeListener(new ChangeListener(){
				@Override
				public void stateChanged(ChangeEvent e){
					String act  = cmdpanel.getNowCommand();
					SetNowCommandFromAct(act);
				}
			});
			sidepanel.Add("コマンド", cmdpanel);
		}

		{
			colorpanel = new ColorPanelEx(now_color,back_color);
			// Each change copies both colours from the panel; SetNowColor and SetBackColor push
			// colours the other way.
			colorpanel.addChangeListener(new ChangeListener(){
				@Override
				public void stateChanged(ChangeEvent e){
					now_color  = colorpanel.GetFrontColor();
					back_color  = colorpanel.GetBackColor();
				}
			});
			sidepanel.Add("カラー", colorpanel);
		}
		{
			penpanel = new PenPanelEx(this);
			sidepanel.Add("ペン", penpanel);
		}
		{
			layerpanel = new LayerPanelEx(this);
			sidepanel.Add("レイヤー", layerpanel);
		}
		getContentPane().add(infopanel, BorderLayout.SOUTH);	//下にパネルを追加		
		getContentPane().add(sidepanel, BorderLayout.EAST);	//右にパネルを追加		
		// Created last and placed inside the desktop pane; it is made focusable so that the
		// shortcut keys handled by keyPressed reach it.
		paintpanel = new PaintPanel(this);
		paintpanel.setFrameIcon(GetWindowIcon());
		
		desktop.add(paintpanel);
		
		getContentPane().add(desktop, BorderLayout.CENTER);	//中央にメインパネルを追加		
		paintpanel.setFocusable(true);
		paintpanel.addKeyListener(this);	//ショートカットキー用
	}
	public void SetInfo(String m){
		if(infopanel == null)return;
		infopanel.SetInfo(m);
	}
	/**
	 * 
	 * スタートの位置を得る　desktop上で一番下にあるInternalPanel の下端から表示する(とりあえず)
	 * @return
	 */
	int GetPanelStartY(){
		int y = 0;	//Y原点
        int num = desktop.getComponentCount();
        if(num>0){
            Component prev = desktop.getComponent(num-1);
            Point pos = prev.getLocation();
            Dimension size = prev.getPreferredSize();
            y = pos.y + size.height;
        }
		
		return y;
	}
	/**
	 * 
	 * デスクトップの画面サイズを返す
	 * @return
	 */
	Dimension GetDesktopSize(){
        Dimension size = desktop.getPreferredSize();
        return size;		
	}
	public void RepaintPaintPanelRect(Rectangle rect2) {
		paintpanel.RepaintPaintPanelRect(rect2);
	}
	/**
	 * Resourceからイメージアイコンを取得
	 * @param filename
	 * @return
	 */
	ImageIcon GetIconImage(String filename){
		try{
			URL url = getClass().getResource(filename);
			final ImageIcon icon = new ImageIcon(url);
			if(icon.getImageLoadStatus()!=MediaTracker.COMPLETE){
				System.out.println(filename+" not found !!");
			}
			return icon;
		}catch(Exception ex){
		}
		return null;
	}
	@Override
	public void windowOpened(WindowEvent e) {
			
	}
	@Override
	public void windowClosing(WindowEvent e) {
    	// Saves the window state before the frame closes; windowClosed then ends the JVM, which
    	// runs the shutdown hook as well.
    	WriteNowReg();
	}
	@Override
	public void windowClosed(WindowEvent e) {
    	System.exit(0);
	}
	@Override
	public void windowIconified(WindowEvent e) {
	}
	@Override
	public void windowDeiconified(WindowEvent e) {
	}
	@Override
	public void windowActivated(WindowEvent e) {
	}
	@Override
	public void windowDeactivated(WindowEvent e) {
	}
	/**
	 * The hook thread keeps a reference to the instance and calls WriteNowReg during JVM shutdown,
	 * which also covers exits through System.exit.
	 */
	public static void SetShotdown(upaint t){
		class ShotDownCallBack extends Thread{
			upaint t_this = null;
			ShotDownCallBack(upaint n){
				t_this = n;
			}
			@Override
			public void run(){
		    	if(t_this != null)t_this.WriteNowReg();
				System.out.println("** addShutdownHook **");
			}
		}
		Runtime.getRuntime().addShutdownHook(new ShotDownCallBack(t));
	}
	@Override
	public void componentResized(ComponentEvent e) {
		// Lets the paint panel fit itself to the new size.
		paintpanel.WindowResize();
	}
	@Override
	public void componentHidden(ComponentEvent e) {
	}
	@Override
	public void componentMoved(ComponentEvent e) {
	}
	@Override
	public void componentShown(ComponentEvent e) {
	}


	//*****************************************************************************************************************
	//*****************************************************************************************************************
	//Undo/Redo関連
	void InitUndo(){
		// The tool takes this instance so its edits can reach vram and the panels.
		undo_tool = new PaintUndoTool(this);
		undo_tool.InitUndo();
	}
	void ClearUndoBuff(){
		undo_tool.ClearUndoBuff();
	}
	boolean CanUndo(){
		return undo_tool.CanUndo();
	}
	boolean CanRedo(){
		return undo_tool.CanRedo();
	}
	void ExecUndo(){
		undo_tool.ExecUndo();
	}
	void ExecRedo(){
		undo_tool.ExecRedo();
	}
	void PostUpdateUndo(){
		// Refreshes the undo and redo menu items after the history changes; every history-changing
		// wrapper below ends with it.
		mainmenu.SetUndoMenuItem();
	}
	void UpdateUndoSub(UndoableEdit ue){
		// The edit is registered before its redo is run, as NewLayer and ExecPaste do, and the
		// menu is then refreshed.
		undo_tool.UpdateUndoSub(ue);
		PostUpdateUndo();
	}
	
	void PreUpdateUndo(){
		// Marks the start of a pixel change; the matching UpdateUndo or UpdateUndoDartyRect is
		// called after vram has been altered.
		undo_tool.PreUpdateUndo();
	}

	void UpdateUndo(){
		undo_tool.UpdateUndo();
		PostUpdateUndo();
	}

	void UpdateUndoDartyRect(){
		// Records only the area collected by the AddDartyRect calls since InitDartyRect, rather
		// than a whole-layer change.
		undo_tool.UpdateUndoDartyRect();
		PostUpdateUndo();
	}
	public Rectangle GetUndoDartyRect(){
		return undo_tool.GetUndoDartyRect();
	}
	public void PostExecUndoRedo(){
		undo_tool.PostExecUndoRedo();
	}
	public void InitDartyRect(){
		undo_tool.InitDartyRect();
	}
	public void AddDartyRect(Rectangle rect){
		undo_tool.AddDartyRect(rect);
	}
	public void AddDartyRect(Rectangle rect,int size){
		undo_tool.AddDartyRect(rect,size);
	}
	public void AddDartyRect(Point pos1,Point pos2,int size){
		undo_tool.AddDartyRect(pos1, pos2,size);
	}
	public Rectangle GetDartyRect(){
		return undo_tool.GetDartyRect();
	}
    // ************************************************************************************************
    //   クリップボード関係
    // ************************************************************************************************
	public boolean GetSelectFlg(){
		return vram.GetSelectFlg();
	}
	/**
	 * 範囲選択時のイメージを返す。なければnull
	 * @return
	 */
	public BufferedImage GetSelectImage(){
		return vram.GetSelectImage();
	}
	/**
	 * 範囲選択時の四角を返す。なければnull
	 * @return
	 */
	public Rectangle GetSelectRect(){
		return vram.GetSelectRect();
	}
	/**
	 * Reads the clipboard on every call, so the answer tracks what other programs have copied.
	 */
	public boolean CanPasteFlg(){
		Image image = getClipboardImage();
		if(image == null) return false;
		return true;
	}
    public void SetSelectMenuItem(){
    	mainmenu.SetSelectMenuItem();
    }
	public void ClearSelect(){
		vram.ClearSelect();
		SetSelectMenuItem();
		UpdatePaintPanel();
	}
	public void SelectAll(){
		vram.SelectAll();
		SetSelectMenuItem();
		UpdatePaintPanel();
	}
	public void PostSelect(){
		SetSelectMenuItem();
	}
	public void DeleteMoveImage(){
		vram.DeleteMoveImage();
	}
    /**
     * Null until InitClipBoard; until then the clipboard getter returns null and the setter does
     * nothing.
     */
    Clipboard clip = null;
    public Image getClipboardImage() {
        if(clip == null)return null;
        try {
            // Data that is not an image, or that fails to read, gives null instead of an
            // exception.
            Image image = (Image) clip.getData(DataFlavor.imageFlavor);
            return image;
        } catch (UnsupportedFlavorException e) {
            return null;
        } catch (IOException e) {
            return null;
        }
    }

    public void setClipboardImage(final Image img) {
        if(clip == null)return;
        final ImageSelection is = new ImageSelection(img);
        // The same ImageSelection is passed as both the Transferable and the ClipboardOwner.
        clip.setContents(is, is);
    }
	public void InitClipBoard(){
		// The standalone program shares the system clipboard. An applet gets its own named
		// clipboard, so its copy and paste work only inside the applet.
		if(applet_flg == false){
		    final Toolkit kit = Toolkit.getDefaultToolkit();
		    clip = kit.getSystemClipboard();
		}else {
			//applet用クリップボード
			clip = new Clipboard("upaint");
		}
	    try {
	    	// Whenever the clipboard flavours change, the paste-related menu items are re-enabled
	    	// or disabled; a failure to attach the listener is ignored.
	    	clip.addFlavorListener(new FlavorListener(){
				@Override
				public void flavorsChanged(FlavorEvent e) {
					SetSelectMenuItem();
				}
	    	});	    	
	    }catch(Exception ex){
	    }
	}
	/**
	 * 
	 * 編集クリップボードからペーストする。成功でtrue
	 * @return
	 */
	public boolean ExecPaste(){
		// Returns false and records nothing when the clipboard holds no image.
		Image image = getClipboardImage();
		if(image == null) return false;
		
		undo_tool.SetPreUpdateUndoFlg();
		PasteUndoEdit ue = new PasteUndoEdit(this);
		UpdateUndoSub(ue);
		// The recorded edit performs the paste itself through redo, so undo and redo replay the
		// same code; the selection is then cleared and the panels refreshed.
		ue.redo();
		vram.PostPaint();
		ClearSelect();
		UpdateLayerPanel();
		UpdatePaintPanel();
	
		return true;
	}
	/**
	 * 
	 * 編集クリップボードに切り取りする。成功でtrue
	 * @return
	 */
	public boolean ExecCut(){
		// Copies first, so without a selection or selection image nothing is cleared and false is
		// returned.
		if(ExecCopy() == false)return false;
		//範囲をクリアして通知
		//まず、UNDO用の通知をする。
		final Rectangle rect = GetSelectRect();
		if(rect == null)return false;
		InitDartyRect();
		// Snapshot taken before the clear; the selection rectangle becomes the dirty area, so undo
		// restores only that region.
		PreUpdateUndo();
		// The cut area is filled with the current background colour, and the layer thumbnail is
		// rebuilt from the result.
		vram.CutSelectImage(GetBackColor());
		vram.MakeCurrentLayerSmallImage();
		AddDartyRect(rect);
		vram.PostPaint();	//paintpanelに通知
		UpdateUndoDartyRect();
		UpdateLayerPanel();
		UpdatePaintPanel();
		return true;
	}
	/**
	 * 
	 * 編集クリップボードにコピーする。成功でtrue
	 * @return
	 */
	public boolean ExecCopy(){
		if(GetSelectFlg() == false)return false;
		final Image image = GetSelectImage();
		if(image == null) return false;
		setClipboardImage(image);
		return true;
	}
	
	/**
	 * Rebuilds the layer list from vram; it is skipped before the panel exists.
	 */
	public void	UpdateLayerPanel(){
		if(layerpanel != null){
			layerpanel.MakeList();
			layerpanel.repaint();
		}
	}
	public void UpdatePaintPanel(){
		if(paintpanel!=null){
			paintpanel.repaint();
		}
	}

    // ************************************************************************************************
    //   選択範囲コマンド関連
    // ************************************************************************************************

	// 選択範囲コマンドの種類用
	SelectCommandTbl select_command_tbl;

	//選択範囲系コマンド設定
	void InitSelectCommandProc(){
		// Commands are registered in this array order, and the menu and ExecAct dispatch are built
		// from the table.
		CommandBase[] g_command_tbl = new CommandBase[]{
			new SelectCommand_FilpX(this),
			new SelectCommand_FilpY(this),
			new SelectCommand_RotLeft(this),
			new SelectCommand_RotRight(this),
			new SelectCommand_RotTurn(this),
			new SelectCommand_CutOut(this),
		};
		select_command_tbl = new SelectCommandTbl();
		select_command_tbl.AddCommandList(g_command_tbl);
	}
	void AddSelectCommandMenu(JMenu menuSelect,ActionListener listener){
		select_command_tbl.AddMenu(menuSelect,listener);
	}
	boolean CheckSelectCommand(String cmd){
		// True when the table recognised and ran the action, so callers can stop looking
		// elsewhere.
		return select_command_tbl.ExecAct(cmd);
	}
	void SetSelectMenuEnable(JMenu p_menu) {
		select_command_tbl.SetMenuEnable(p_menu);
	}
	//フィルターコマンド
	// フィルターコマンドの種類用
	FilterCommandTbl filter_command_tbl;

	//フィルターコマンド設定
	void InitFilterCommandProc(){
		// Same registration pattern as the selection commands, for the filter menu.
		FilterCommand[] g_command_tbl = new FilterCommand[]{
			new FilterCommand_FillNoise(this),
			new FilterCommand_ChnageIntensity(this),
			new FilterCommand_Boke(this),
			new FilterCommand_YUVTest(this),
			new FilterCommand_FXAA(this),
		};
		filter_command_tbl = new FilterCommandTbl();
		filter_command_tbl.AddCommandList(g_command_tbl);
	}
	void AddFilterCommandMenu(JMenu menuFilter,ActionListener listener){
		filter_command_tbl.AddMenu(menuFilter,listener);
	}

	boolean CheckFilterCommand(String cmd){
		return filter_command_tbl.ExecAct(cmd);
	}


    // ************************************************************************************************
    //   画像コマンド関連
    // ************************************************************************************************

	// 画像コマンドの種類用
	ImageCommandTbl image_command_tbl;

	//画像コマンド設定
	void InitImageCommandProc(){
		// Same registration pattern, for the resize and resolution commands.
		ImageCommand[] g_command_tbl = new ImageCommand[]{
			new ImageCommand_Resize(this),
			new ImageCommand_Resolution(this),
		};
		image_command_tbl = new ImageCommandTbl();
		image_command_tbl.AddCommandList(g_command_tbl);
	}
	void AddImageCommandMenu(JMenu menuImage,ActionListener listener){
		image_command_tbl.AddMenu(menuImage,listener);
	}
	boolean CheckImageCommand(String cmd){
		return image_command_tbl.ExecAct(cmd);
	}
	
	//*****************************************************************************************************************
	//*****************************************************************************************************************
	//ルック&フィール関連

	/**
	 * ルック&フィール初期化
	 */
	void InitLookAndFeel(){
		// Applies the name read from the saved options, or the current look and feel when nothing
		// was saved.
		String name = g_option.lookandfeel;
		SetLookAndFeelShort(name);
	}
	/**
	 * ルック&フィール名を返す @see LookAndFeelEx.GetNowLookAndFeel()
	 * @return
	 */
	static public String GetNowLookAndFeel(){
		return LookAndFeelEx.GetNowLookAndFeel();
	}
	/**
	 * 
	 * 短い名前からルック&フィール変更 @see LookAndFeelEx.GetLookAndFeelLongName()
	 * @param type
	 * @return
	 */
	public boolean SetLookAndFeelShort(String type){
		// An unknown short name gives false and leaves the look and feel unchanged.
		final String lookAndFeel = LookAndFeelEx.GetLookAndFeelLongName(type);
		if(lookAndFeel == null)return false;
		return SetLookAndFeel(lookAndFeel);
	}
	/**
	 * 	ルック&フィール変更 @see LookAndFeelEx.SetLookAndFeel()
	 * @param lookAndFeel
	 * @return
	 */
	public boolean SetLookAndFeel(String lookAndFeel){
		if(LookAndFeelEx.SetLookAndFeel(this,lookAndFeel) == false)return false;
		// Stores the name actually in effect back into the options so that it is saved on exit.
		g_option.lookandfeel = upaint.GetNowLookAndFeel();
		return true;
	}
	//*****************************************************************************************************************
	//*****************************************************************************************************************
	//ファイル履歴関連
	@Override
	public void actionPerformed(ActionEvent ae) {
		String cmd = ae.getActionCommand();
		// Only file-history items are handled here; other commands fall through without effect.
		if(CheckFileHistoryCommand(cmd))
			return;
	}
	InputHistory filehist = new InputHistory();
	FileHistoryMenu filehistmenu = new FileHistoryMenu();
	
	/**
	 * The root node sits under the base node, so deleting or flushing the base covers the window,
	 * history, option and open-document nodes.
	 */
	static final String regnode_base = "/sio29/upaint";
	static final String regnode_root = "/sio29/upaint/root";
	
	/**
	 * ファイル履歴の初期化と読み込み
	 */
	void InitFileHistory(){
		if(applet_flg)return;
		ReadRegFileHistory();
	}
	/**
	 * ファイル履歴を追加する
	 * @param filename　入力パス名
	 */
	void AddFileHistory(String filename){
		// The history menu is rebuilt after each addition so that the new entry appears at once.
		filehist.Add(filename);
		SetMenuFileHistory();
	}
	/**
	 * ファイル履歴のサブメニューを再度設定する
	 */
	void SetMenuFileHistory(){
		JMenu menu = mainmenu.g_menuHistory;
		// Skipped while the menu has no history submenu.
		if(menu != null)
			filehistmenu.SetMenuFileHistory(menu,filehist, this);
	}
	/**
	 * ファイル履歴の項目がクリックされた際の処理
	 * @param cmd ActionCommand
	 * @return falseなら処理していない。
	 */
	boolean CheckFileHistoryCommand(String cmd){
		// A command that is not a history item gives false; a history item opens that file.
		String filename = filehistmenu.CheckFileHistoryCommand(cmd);
		if(filename == null)return false;
		OnOpenSub(filename);
		return true;
	}
	/**
	 * 
	 * ファイル履歴のReg名を返す
	 * @return
	 */
	String  GetFileHistoryRegNodeName(){
		return GetRegRootName()+"/FileHistory";
	}
	/**
	 * ファイル履歴を読み込む
	 */
	void ReadRegFileHistory(){
		if(applet_flg)return;
		filehist.ReadReg(GetFileHistoryRegNodeName());
	}
	/**
	 * ファイル履歴を保存
	 */
	void OutRegFileHistory(){
		if(applet_flg)return;
		filehist.OutReg(GetFileHistoryRegNodeName());
	}
	/**
	 * ファイルレジストリ保存とかウィンドウサイズとか読み込む
	 */
	public void ReadNowReg() {
		if(applet_flg)return;

		// The default size is used when nothing was saved, and the frame is then moved and resized
		// to the stored rectangle.
		final Rectangle window = new Rectangle(0,0,g_width,g_height);
		final Preferences node = RegOut.GetRegNode(regnode_root);
		RegOut.ReadRegRect(node, "window", window);
		root_frame.setLocation(window.getLocation());
		root_frame.setSize(window.getSize());

		current_dir  = RegOut.ReadRegStr(node, "current_dir", current_dir);
	}
	/**
	 * ファイルレジストリ保存とかウィンドウサイズとか保存する
	 */
	public void WriteNowReg() {
		if(applet_flg)return;

		// When the option asks for it, the whole base node is removed instead of writing the
		// window, history and option values.
		boolean deletereg_flg = g_option.deletereg_flg;
		final Preferences base = RegOut.GetRegNode(regnode_base);
		if(deletereg_flg == false){
			final Preferences node = RegOut.GetRegNode(regnode_root);
			RegOut.OutRegRect(node, "window", root_frame.getBounds());
			RegOut.OutRegStr(node, "current_dir",current_dir);
	
			OutRegFileHistory();
			OutRegOption();
			OutRegOpenDocHistory();
		}else{
			RegOut.DeleteRegNode(regnode_base);
			System.out.println("Delete Reg !!"+regnode_base);
		}
		// java.util.prefs は終了時に自分のフックで保存するので、それを待たずにここで書き出す
		try{
			base.flush();
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	public String GetRegRootName(){
    	return regnode_root;
	}
	
	//カレントパス(ファイラのカレントディレクトリ)
	String current_dir = (new File(".")).getPath();
	
	/**
	 * ファイラのカレントディレクトリを得る
	 * @return
	 */
	String GetCurrentDir(){
		return current_dir;
	}

    // ************************************************************************************************
    //   ドキュメントを開く履歴
    // ************************************************************************************************
	
	// オープン・ドキュメントのファイラ欄に表示する履歴
	InputHistory open_historylist = new InputHistory();

	String  GetOpenDocRegNodeName(){
		return GetRegRootName()+"/OpenDocHistory";
	}

	DefFiler filer = null;
	void InitOpenDocHistory(){	//開くドキュメントの履歴初期化
		if(applet_flg)return;
		// These filters set which extensions the open and save dialogs offer; .uzp is the
		// program's own layered format.
		final FileNameExtensionFilter def_filter[] = new FileNameExtensionFilter[]{
				new FileNameExtensionFilter("*.uzp", "uzp"),
				new FileNameExtensionFilter("*.png", "png"),
				new FileNameExtensionFilter("*.jpg", "jpg", "jpeg"),
				new FileNameExtensionFilter("*.bmp", "bmp"),
		        new FileNameExtensionFilter("*.gif", "gif"),
		};
		filer = new DefFiler();
		filer.AddExtList(def_filter);
		filer.InitFileChooser();

		// Uses current_dir, which ReadNowReg has already loaded during init.
		filer.SetCurrentDir(current_dir);
		open_historylist.ReadReg(GetOpenDocRegNodeName());
	}
	/**
	 * ドキュメントを開く履歴の保存
	 */
	void OutRegOpenDocHistory(){
		if(applet_flg)return;
		open_historylist.OutReg(GetOpenDocRegNodeName());
	}
	/**
	 * 
	 * ファイル選択ダイアログを開く
	 * @return
	 */
	public String OnOpenFileChoose() {
		if(applet_flg)return null;
		// The dialog opens in the last used folder; current_dir changes only when a file is
		// chosen, and cancelling returns null.
		filer.SetCurrentDir(GetCurrentDir());

		final String filename = filer.OnOpenFileChoose(this);
		if(filename == null)return null;
		current_dir = filer.GetCurrentDir();
		System.out.println("current_dir:"+current_dir);

		return filename;
	}
	public String OnSaveFileChoose(String now_filename) {
		if(applet_flg)return null;
		// Pre-fills the dialog with the document's current name, which is null for a new document.
		filer.SetFilename(now_filename);	//ファイル名を設定
		final String filename = filer.OnSaveFileChoose(this);
		if(filename == null)return null;
		current_dir = filer.GetCurrentDir();
		System.out.println("current_dir:"+current_dir);
		return filename;
	}
	public Color GetNowColor() {
		return now_color;
	}
	public Color GetBackColor() {
		return back_color;
	}
	public void SetBackColor(Color n) {
		back_color = n;
		if(colorpanel != null)
			colorpanel.SetBackColor(back_color);
	}
	public void SetNowColor(Color n) {
		now_color = n;
		if(colorpanel != null)
			colorpanel.SetFrontColor(now_color);
	}
	/**
	 * Always the single shared vram.
	 */
	VRAM GetCurrentVram(){
		return vram;
	}
	void NewLayer(){
		// Layer operations record an edit object first and then run its redo to apply the change,
		// so undo can reverse it exactly.
		undo_tool.SetPreUpdateUndoFlg();
        NewLayerUndoEdit ue = new NewLayerUndoEdit(this);
		UpdateUndoSub(ue);
		ue.redo();
	}
	void DeleteCurrentLayer(){
		undo_tool.SetPreUpdateUndoFlg();
        DeleteLayerUndoEdit ue = new DeleteLayerUndoEdit(this);
		UpdateUndoSub(ue);
		ue.redo();
	}
	void CopyCurrentLayer(){
		undo_tool.SetPreUpdateUndoFlg();
        CopyLayerUndoEdit ue = new CopyLayerUndoEdit(this);
		UpdateUndoSub(ue);
		ue.redo();
	}
	void MixLayer(){	//表示と非表示のレイヤーをすべて結合
		MixLayerSub(false);
	}
	void MixShowLayer(){	//表示されているレイヤーのみを結合
		MixLayerSub(true);
	}
	void MixLayerSub(boolean show_flg){
		// When the layers cannot be merged, returns before any undo snapshot so no empty step is
		// recorded.
		if(vram.CanMixLayer(show_flg) == false)return;
		// Snapshot before merging, then UpdateUndo after it, in the same pre/post order as
		// ExecCut.
		PreUpdateUndo();
		vram.MixLayer(show_flg);
		vram.PostPaint();
		UpdateUndo();
		UpdatePaintPanel();
		UpdateLayerPanel();
		
	}
	
	void UpCurrentLayer(){
		int layer_num = vram.GetLayerNum();
		// Index 0 is treated as the top, so for example with four layers the current index 2 swaps
		// with 1. The top layer, or a single layer, is left unchanged.
		if(layer_num < 2)return;
		int i = vram.GetCurrentLayerIndex();
		if(i == 0)return;
		SwapLayer(i,i-1);	//前のレイヤーと交換("上へ"の扱いで)
	}
	void DownCurrentLayer(){
		int layer_num = vram.GetLayerNum();
		if(layer_num < 2)return;
		int i = vram.GetCurrentLayerIndex();
		// For example with three layers, index 2 is the last and nothing happens; index 0 swaps
		// with 1.
		if(i == layer_num-1)return;
		SwapLayer(i,i+1);	//次のレイヤーと交換("下へ"の扱いで)
	}
	void SwapLayer(int swap_layer1,int swap_layer2){
		undo_tool.SetPreUpdateUndoFlg();
        SwapLayerUndoEdit ue = new SwapLayerUndoEdit(this,swap_layer1,swap_layer2);
		UpdateUndoSub(ue);
		ue.redo();
	}
	//
	//現在のレイヤーの設定変更
	void LayerSetting(){
		VRAM_Layer layer = vram.GetCurrentLayer();
		if(layer == null)return;
		final LayerOptionData opt = layer.GetLayerOption();
		// The dialog works on the current options and returns null on cancel, in which case
		// nothing is recorded.
		final LayerOptionData new_opt = LayerOptionDialog.Open(this, opt);
		if(new_opt != null){
			//変更処理
			// The undo step keeps the old options and pixels, as NewLayer and SwapLayer record
			// theirs.
			undo_tool.SetPreUpdateUndoFlg();
			LayerOptionUndoEdit ue = new LayerOptionUndoEdit(this,new_opt);
			UpdateUndoSub(ue);
			ue.redo();
			// Rebuilds the layer thumbnail after the new options are applied, then notifies the
			// paint panel.
			layer.MakeSmallImage();
			vram.PostPaint();	//paintpanelに通知

			repaint();
		}
	}
	/**
	 * クッキー処理
	 */
	void TestCookie(){
		// Applet only; prints the cookie parameter and writes two fixed cookie values.
		if(applet_flg == false)return;
		String cookie = getCookie();
		System.out.println("cookie\n"+cookie);
		setCookieValue("TestCookie", "This is Test...2");
		setCookieValue("TestCookie2", "123");
	}
	/**
	クッキーの取得
	@return クッキー値
	*/
	public String getCookie()
	{
		// Reads the cookie string from the applet parameter named cookie instead of from the
		// browser.
		return getParameter("cookie");
	}

	/**
	クッキーから指定のキー値を取得する
	@param name 探すキー名
	@return 対応する値、見つからなかった場合はnull
	*/
	public String getCookieValue(String name)
	{
		String cookie = getCookie();
		if (cookie == null) return null;

		int head = 0;
		int end;
		do
		{
			// Splits on ';'. For example, with "a=1; b=2" and name "b", the first field "a=1" does
			// not match, and the next field " b=2" trims to key "b", giving "2".
			end = cookie.indexOf(';',head);

			String field = cookie.substring(head, (end<head)?
					cookie.length(): end);
			System.out.println(head+","+end+","+field);
			int div = field.indexOf('=');
			// A field with no '=' or with '=' first is skipped; keys are trimmed and compared
			// case-sensitively.
			if (div > 0  &&  field.substring(0, div).trim().equals(name))
			{
				return field.substring(div + 1, field.length()).trim();
			}
			// After the last field end is -1, so the loop stops and null is returned when nothing
			// matched.
			head = end + 1;
		} while(end >= 0);

		return null;
	}

	/**
	クッキーに新しい要素を設定する
	@param name 要素のキー値
	@param value キー値に対応する値
	*/
	public void setCookieValue(String name, String value)
	{
		// 期限の作成
		Calendar c = Calendar.getInstance();
		// The expiry is built from the year five years ahead of the current one; the text always
		// says 1 Jan.
		final int year = c.get(Calendar.YEAR) + 5;
		c.set(Calendar.DAY_OF_YEAR, 1);
		c.set(Calendar.YEAR, year);
		int day = c.get(Calendar.DAY_OF_WEEK) - 1;
		final String wk = "SunMonTueWedThuFriSat";
		// DAY_OF_WEEK counts from 1 for Sunday, so subtracting 1 and multiplying by 3 indexes the
		// abbreviation; for example Wednesday, which is 4, gives offset 9 and "Wed".
		day = day * 3;
		String expires = wk.substring(day, day + 3) + ", 1 Jan " +
		c.get(Calendar.YEAR) + " 00:00:00 UTC";

		String execute = "document.cookie = \"" + name + "=" + value + ";" +
		"expires=" + expires + "\";";
		try {
			// The cookie is set by running script through a javascript: URL shown in the applet's
			// page; a malformed URL is ignored.
			getAppletContext().showDocument(new URL("javascript:(function(){"
				   + execute + "})()"));
		} catch (MalformedURLException exception) {
		}
	}
	
    // ************************************************************************************************
    //   オプション系
    // ************************************************************************************************

	OptionData g_option = new OptionData();

	/**
	 * ダイアログオプション値を読み込みする
	 */
	void ReadRegDialogOption(){
		GetRegOption();	//オプション値読み込み
	}
	/**
	 * オプションのReg名を返す
	 * @return
	 */
	String  GetOptionRegNodeName(){
		return GetRegRootName()+"/Option";
	}
	/**
	 * オプションの読み込み
	 */
	void GetRegOption(){
		if(applet_flg)return;
		// Seeds the applet flag and current look and feel first, so saved values override them,
		// and then applies the saved look and feel.
		SetOptionParam();
		g_option.GetReg(GetOptionRegNodeName());
		FeedbackOption();
		
	}
	/**
	 * オプションの保存
	 */
	void OutRegOption(){
		if(applet_flg)return;
		g_option.OutReg(GetOptionRegNodeName());
	}
	/**
	 * アプレット実行フラグとか
	 */
	void SetOptionParam(){
		g_option.applet_flg = applet_flg;
		g_option.lookandfeel = GetNowLookAndFeel();
	}
	/**
	 * ルック&フィールとか反映とか
	 */
	void FeedbackOption(){
		SetLookAndFeelShort(g_option.lookandfeel);
	}
	/**
	 * オプションダイアログを開く
	 */
	void OptionDialog(){
		
		SetOptionParam();
		// Cancelling keeps the old option object; accepting replaces it and reapplies the look and
		// feel at once.
		OptionData new_option = OptionDialog.Open(this, g_option);
		if(new_option != null){
			g_option = new_option;
			FeedbackOption();
		}
	}
    // ************************************************************************************************
    //   コメント系
    // ************************************************************************************************

	void CommentDialog(){
		// The input box starts with the current comment; cancelling returns null and leaves the
		// comment unchanged.
		final Object s = JOptionPane.showInputDialog(this, "コメント", "コメント編集",
			JOptionPane.PLAIN_MESSAGE, null, null, vram.comment);
		if(s != null)vram.comment = (String)s;
	}
	

	
    // ************************************************************************************************
    //   操作系
    // ************************************************************************************************

	//レイヤーをリストアする。
	public void PostOpenDoc(){
		// Run after every new, open or server load. The undo history is cleared last, so undo
		// cannot step back into the previous document.
		vram.PostPaint();
		//レイヤリスト読み込み
		UpdatePaintPanel();
		UpdateLayerPanel();

		paintpanel.Resize();	//画面サイズを合わせる
		repaint();//画面更新
		SetTitleCurrentDoc();
		ClearUndoBuff();
	}
	public void OnNewSub(int width,int height){
		//各レイヤーの情報を消す
		vram.InitVram(width,height);
		// Without a filename, Save goes through the Save As dialog.
		vram.filename = null;
		PostOpenDoc();
	}
	public boolean OnOpenSub(String filename){
		if(applet_flg)return false;
		final String ext = ufile.GetFileExt(filename);
		// Chooses by extension, compared case-sensitively, so any name not exactly uzp or psd goes
		// to the image loader.
		if(ext.equals("uzp")){
			final byte[] data = ufile.bload_malloc(filename);
			if(data == null)return false;
			if(VRAM_XML.MakeUNZIP(vram,data) == false)return false;
		}else
		if(ext.equals("psd")){	//未サポート
			return false;
		}else{
			//画像を開く
			final BufferedImage img =  UPaintTool.LoadImageFromFile(new File(filename));
			if(img == null)return false;
			final Point  pos = new Point(0,0);
			final int w = img.getWidth(_observer);
			final int h = img.getHeight(_observer);
			
			// A plain image becomes a new document of its own size, drawn at the origin of the
			// current layer.
			vram.InitVram(w,h);
			vram.DrawCurrentLayerImage(pos, img);
		}
		// Set, and added to the history, only after a successful load.
		vram.filename = filename;
		AddFileHistory(filename);	//履歴に保存
		PostOpenDoc();
		return true;
	}
	public void OnSaveSub(String filename){
		if(applet_flg)return ;
		System.out.println("Save: "+filename);

		// The document takes the new name before writing, so later saves go to it.
		vram.filename = filename;
		final String ext = ufile.GetFileExt(filename);
		if(ext.equals("uzp")){
			final byte[] data = VRAM_XML.MakeZIP(vram);
			// bsave writes nothing and returns false when MakeZIP failed with null.
			if(ufile.bsave(new File(filename), data) == false){
				JOptionPane.showMessageDialog(this,
					    "ファイルへデータを書き込めませんでした",
					    "エラー",
					    JOptionPane.INFORMATION_MESSAGE);
				return;
			}
		}else
		if(ext.equals("psd")){	//未サポート
		}else{
			// Other formats receive the flattened image of all layers, not the separate layers.
			UPaintTool.SaveImageToFile(new File(filename),vram.GetMixImage());
		}
		AddFileHistory(filename);	//履歴に保存

	}
	public URL GetServerURL(){
		try{
			URL base_url;
			// The standalone program uses g_server_url, while an applet uses its own code base; a
			// malformed address gives null.
			if(applet_flg == false){
				base_url = new URL(g_server_url);	//テスト用URL
			}else{
				base_url = getCodeBase();
			}
			return base_url;
		}catch(Exception ex){
		}
		return null;
	}
	/**
	 * The upaint.server_url system property overrides the default server address.
	 */
	String g_server_url = System.getProperty("upaint.server_url", "http://127.0.0.1/");
	String g_server_load_url = "php/download.php";
	String g_server_save_url = "php/upload.php";
	String g_server_filename = "test.uzp";
	public boolean OnOpenServerSub(){
		URL base_url = null;
		try{
			base_url = GetServerURL();
			
			// The load and save paths are resolved relative to the base. Any exception, such as a
			// null base, lands in the catch below and gives false without a dialog.
			final URL url = new URL(base_url, g_server_load_url);
			final UploadData updata = Upload.DownloadData(url,g_server_filename);
			// A failed download or an unreadable archive gives the same error dialog and false.
			if(updata == null || VRAM_XML.MakeUNZIP(vram,updata.data) == false){
				JOptionPane.showMessageDialog(this,
					    "サーバーからデータが読み込めませんでした",
					    "エラー",
					    JOptionPane.INFORMATION_MESSAGE);
				return false;
			}
			PostOpenDoc();	//レイヤーをリストアする。
			return true;
		}catch(Exception ex){
			System.out.println("OnOpenServerSub Error !!");
		}
		return false;
	}
	public boolean OnSaveServerSub(){
		// The archive is built before any network use, so a failed build reports its own error and
		// nothing is sent.
		final byte[] data = VRAM_XML.MakeZIP(vram);
		if(data == null){
			JOptionPane.showMessageDialog(this,
				    "セーブデータの作成に失敗しました",
				    "エラー",
				    JOptionPane.INFORMATION_MESSAGE);
			return false;
		}
		try{
			URL base_url = GetServerURL();
			final String comment_text =  vram.comment;
			
			final URL url = new URL(base_url, g_server_save_url);
			final UploadData updata = new UploadData();
			updata.data = data;
			updata.comment = comment_text;
			// The document comment travels with the archive data.
			if(Upload.UploadData(url,g_server_filename,updata) == true)return true;
		}catch(Exception ex){
		}
		// Also when the upload threw, e.g. the server could not be reached.
		JOptionPane.showMessageDialog(this,
			    "サーバーへデータを書き込めませんでした",
			    "エラー",
			    JOptionPane.INFORMATION_MESSAGE);
		return false;
	}
	
	public void OnExitSub(){
		if(applet_flg)return ;
    	// Ending the JVM runs the shutdown hook, which saves the window and preferences.
    	System.exit(0);
	}
	public void OnAboutSub() {
		JOptionPane.showMessageDialog(this,
			    app_name+" Ver"+app_ver,
			    app_name,
			    JOptionPane.INFORMATION_MESSAGE);
	}
    // ************************************************************************************************
    //   ActionEvent
    // ************************************************************************************************
	//新規ドキュメントを作る
	public void OnNew(){
		// Uses the same fixed 512x512 size as start-up.
		OnNewSub(512,512);
	}
	//サイズ指定でドキュメントを作る
	public void OnNewAndSize(){
		NewSizeData opt = new NewSizeData(); 
		opt.size = new Dimension(512,512);

		// The dialog starts at 512x512; null means cancelled.
		final NewSizeData new_opt = NewSizeDialog.Open(this, opt);
		if(new_opt == null)return;

		OnNewSub(new_opt.size.width,new_opt.size.height);
	}
	public void OnOpen(){
	    String filename = OnOpenFileChoose();
	    if(filename == null)return;	//キャンセルなら、ここで終了
	    OnOpenSub(filename);
	}
	public void OnOpenServer(){
	    OnOpenServerSub();
	}

	public void OnSave(){
		// A document that has never been saved or opened goes to Save As.
		if(vram.filename == null){
			OnSaveAs();
		}else{
			OnSaveSub(vram.filename);
		}
	}
	public void OnSaveAs(){
	    String filename = OnSaveFileChoose(vram.filename);
	    if(filename == null)return;	//キャンセルなら、ここで終了
		OnSaveSub(filename);
	}
	public void OnSaveServer(){
		OnSaveServerSub();
	}
	
	public void OnExit(){
		OnExitSub();
	}
	
	public void OnPrint(){
	}
	public void OnCurrentCloseTab(){
	}
	public void OnCloseAllTab(){
	}
	public void OnUndo(){
		ExecUndo();
	}
	public void OnRedo(){
		ExecRedo();
	}
	public void OnCut(){
		ExecCut();
	}
	public void OnCopy(){
		ExecCopy();
	}
	public void OnPaste(){
		ExecPaste();
	}
	public void OnSelectAll(){
		SelectAll();
	}
	public void OnSelectClear(){
		ClearSelect();
	}
	public void OnStatusBar(){
	}
	public void OnToolBar(){
	}
	public void OnOption(){
		OptionDialog();
	}
	public void OnComment(){
		CommentDialog();
	}
	public void OnAbout() {
		OnAboutSub();
	}
	//********************************************************************
	
	//タイトル変更
	 void SetTitleCurrentDoc(){
		// For example a filename of a.png gives the title "upaint- a.png -"; applets have no
		// root_frame, so the title is not set.
		String m = "upaint";
		if(vram.filename != null){
			m += "- "+vram.filename+" -";
		}else{
			m += "- 詳細未設定 -";
		}
		SetTitleString(m);
	}
	void SetTitleString(String m){
		if(root_frame == null)return;
		root_frame.setTitle(m);
	}
	//スクリーン座標をワールド座標に変換
	Point Screen2World(Point pos){
		// For example a click at (110,60) with the view at (10,10) becomes (100,50) before vram
		// applies the scale.
		final Point v_pos = paintpanel.GetViewPos();
		Point pos2 = new Point();
		pos2.x = pos.x - v_pos.x;
		pos2.y = pos.y - v_pos.y;
		return vram.Screen2World(pos2,view_scale);
	}

	Composite GetDrawComposite() {
		// Opacity is carried by the pen colour, so the composite itself always uses full alpha.
		float alpha = 1.f;
		if(drawpen_type){
			return GetCompositeFromType(pen_blend,alpha);
		}
		boolean use_alpha = false;
		VRAM_Layer layer = vram.GetCurrentLayer();
		if(layer != null)use_alpha = layer.use_alpha;
		if(use_alpha){
			// Erasing on a transparent layer uses DstOut, which removes destination coverage in
			// proportion to the pen colour's alpha.
			return AlphaComposite.DstOut;
		}else{
			// Erasing on an opaque layer paints with the background colour through the normal
			// blend mode.
			return GetCompositeFromType(pen_blend,alpha);
		}
	}
	/**
	 * 不透明値を考慮した(色の)ブレンドタイプ.
	 * 不透明のブレンドタイプはAlphaComposite、それ以外はBlendCompositeを返す
	 * @param type ブレンドタイプ
	 * @param alpha 不透明値 0.0 - 1.0f
	 * @return
	 */
	static public Composite GetCompositeFromType(BlendComposite.BlendingMode type,float alpha){
		// NORMAL maps to standard source-over; every other mode goes to BlendComposite.
		if(type == BlendComposite.BlendingMode.NORMAL)
			return AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha);
		else
			return BlendComposite.getInstance(type, alpha);
			
	}
	/**
	 * 現在の描画色を求める。
	 * drawpen_type==trueの場合はαが反映された前景色、
	 * falseの場合は現在のレイヤーがα(透明化)OFFならαが反映された背景色、
	 * このレイヤーがα(透明化)ONなら黒にαの値(0～255の値)を付けたColorを返す。
	 * @return
	 */
	public Color GetDrawPenColor(){
		// With the 255/255 factor this equals pen_alpha, capped at 255; for example 128 stays 128.
		float a = 255.f*pen_alpha/255.f;
		if(a > 255.f)a = 255.f;
		if(drawpen_type){
			return new Color(now_color.getRed(),now_color.getGreen(),now_color.getBlue(),(int)a);
		}
		boolean use_alpha = false;
		VRAM_Layer layer = vram.GetCurrentLayer();
		if(layer != null)use_alpha = layer.use_alpha;
		if(use_alpha){
			//α(透明化)のレイヤーの場合は、α値のみを使う
			return new Color(0,0,0,pen_alpha);
		}else{
			return new Color(back_color.getRed(),back_color.getGreen(),back_color.getBlue(),(int)a);
		}
	}
	/**
	 * 現在の描画ブレンドタイプを返す。
	 * @return
	 */
	BlendComposite.BlendingMode GetNowCompositeType(){
		return pen_blend;
	}
	void SetNowCompositeType(BlendComposite.BlendingMode type){
		pen_blend = type;
	}
	BlendComposite.BlendingMode[] GetNowCompositeTypeList(){
		BlendComposite.BlendingMode[] bm = BlendComposite.BlendingMode.values();
		return bm;
	}
	/**
	 * 現在の描画サイズを得る
	 * @return
	 */
	float GetDrawPenSize(){
		if(drawpen_type){
			return pen_size;
		}
		// The eraser is five times the pen size; for example a pen of 10 erases with 50.
		return pen_size*5.f;
	}
	/**
	 * 現在の描画アルファを得る
	 * @return
	 */
	float GetDrawPenAlpha(){
		if(drawpen_type){
			return pen_alpha;
		}
		// Erasing always uses 100, whatever pen_alpha is.
		return 100f;
	}
	
    // ************************************************************************************************
    //   コマンド系
    // ************************************************************************************************
	// 描画コマンドの種類用
	String now_command;
	DrawCommandTbl command_tbl;

	//描画コマンド設定
	void InitCommandProc(){
		DrawCommand[] g_command_tbl = new DrawCommand[]{
			new DrawCommand_Pset(this,false ),
			new DrawCommand_Pset(this,true  ),
			new DrawCommand_Line(this),
			new DrawCommand_LineBox(this ),
			new DrawCommand_FillBox(this ),
			new DrawCommand_LineOval(this ),
			new DrawCommand_FillOval(this ),
			new DrawCommand_Paint1(this ),
			new DrawCommand_ZoomView(this),
			new DrawCommand_MoveView(this),
			new DrawCommand_SelectRect(this),
			new DrawCommand_SelectCircle(this),
			new DrawCommand_SelectFree(this),
			new DrawCommand_MoveSelect(this),
			new DrawCommand_DrawFont(this),
			new DrawCommand_DrawGradation(this),
		};
		command_tbl = new DrawCommandTbl();
		command_tbl.AddCommandList(g_command_tbl);
		command_tbl.LoadIcon(this);
		// The table's first command is the default tool, so the array order above decides it.
		now_command = command_tbl.GetCommand(0).GetName();
	}
	/**
	 * 現在のコマンドを返す
	 * @return
	 */
	DrawCommand GetNowCommand(){
		// Looked up by name on each call; the cast holds because only DrawCommand objects are
		// registered in this table.
		return (DrawCommand) command_tbl.GetCommandFromAct(now_command);
	}
	/**
	 * コマンド数を取得
	 * @return
	 */
	int GetCommandNum(){
		return command_tbl.GetCommandNum();
	}
	/**
	 * 
	 * @param i　コマンドインデックス
	 * @return　コマンド
	 */
	DrawCommand GetCommand(int i){
		return (DrawCommand)command_tbl.GetCommand(i);
	}
	/**
	 * 
	 * @return　コマンド一覧
	 */
	CommandBase[] GetCommandList(){
		return command_tbl.GetCommandList();
	}
	void SetNowCommandFromAct(String act){
		final int n = command_tbl.GetCommandIndexFromAct(act);
		// An unknown action name leaves the current tool unchanged.
		if(n == -1)return;
		now_command = act;
	}
    // ************************************************************************************************
    //   キー処理
    // ************************************************************************************************
	
	boolean alt_flg = false;
	boolean ctrl_flg = false;
	boolean shift_flg = false;
	@Override
	public void keyPressed(KeyEvent e) {
		switch(e.getKeyCode()){
		case KeyEvent.VK_SHIFT: shift_flg = true;break;
		case KeyEvent.VK_CONTROL: ctrl_flg = true;break;
		case KeyEvent.VK_ALT: alt_flg = true;break;
		}
		// Delete cuts rather than only clearing, so the removed pixels are also copied to the
		// clipboard.
		if(e.getKeyCode() == KeyEvent.VK_DELETE){
			OnCut();
		}
			
	}
	@Override
	public void keyReleased(KeyEvent e) {
		switch(e.getKeyCode()){
		case KeyEvent.VK_SHIFT: shift_flg = false;break;
		case KeyEvent.VK_CONTROL: ctrl_flg = false;break;
		case KeyEvent.VK_ALT: alt_flg = false;break;
		}
	}
	@Override
	public void keyTyped(KeyEvent e) {
	}
	public boolean CheckAltKey(){
		return alt_flg;
	}
	public boolean CheckShiftKey(){
		return shift_flg;
	}
	public boolean CheckCtrlKey(){
		return ctrl_flg;
	}
}
