/*
 * Builds the application's Swing menu bar and sends every menu command back to the upaint window.
 * The constructor installs a new JMenuBar on the parent's root pane and adds the File, Edit,
 * Image, Select, Filter, Setting and Help menus in that order. Each item carries an action command
 * string and uses this object as its listener. actionPerformed first offers each command to the
 * parent's select, filter and image checks, and falls back to its own string dispatch only when
 * none of them returns true. Items whose enabled state depends on the editor are kept in fields,
 * so SetUndoMenuItem and SetSelectMenuItem can refresh them after the editor changes.
 */
package sio29.upaint;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

class MainMenu implements ActionListener
{
	/**
	 * Owning window; every handler call and every state query goes through it, so it must be set
	 * before any Init method runs.
	 */
	upaint				p_upaint = null ;
	/**
	 * Created only when applet_flg is false, so it stays null in applet mode; it is added to the
	 * File menu empty.
	 */
	JMenu				g_menuHistory ;
	JMenu				g_menuLookFeel ;
	JMenu				g_menuFilter ;
	JMenu				g_menuSelect ;
	JMenu				g_menuImage ;
	/**
	 * Undo and Redo are kept as fields so SetUndoMenuItem can toggle them later; both are non-null
	 * once InitMenuEdit has run.
	 */
	JMenuItem			g_menuUndo ;
	JMenuItem			g_menuRedo ;
	/**
	 * The Save and Save As fields are assigned only outside applet mode and stay null otherwise.
	 */
	JMenuItem			g_menuSave ;
	JMenuItem			g_menuSaveAs ;
	JMenuItem			g_menuSaveServer ;
	JMenuItem			g_menuPaste ;
	JMenuItem			g_menuCopy ;
	JMenuItem			g_menuCut ;
	JMenuItem			g_menuSelectClear ;

	public MainMenu( upaint parent )
	{
		// Assigned before InitMenu, because every Init method reads p_upaint for applet_flg or for
		// the Add*CommandMenu calls.
		p_upaint = parent ;
		this.InitMenu() ;
	}
	
	public void InitMenu()
	{
		JMenuBar		menuBar ;
		ActionListener	listener ;

		menuBar = new JMenuBar() ;
		// Replaces whatever menu bar the root pane already had, so building a second MainMenu
		// discards the first menu bar.
		p_upaint.getRootPane().setJMenuBar( menuBar ) ;
		
		// One listener serves all items, so every command, including those added by the parent,
		// arrives in actionPerformed.
		listener = this ;
		
		this.InitMenuFile( menuBar, listener ) ;
		this.InitMenuEdit( menuBar, listener ) ;
		this.InitMenuImage( menuBar, listener ) ;
		this.InitMenuSelect( menuBar, listener ) ;
		this.InitMenuFilter( menuBar, listener ) ;
		this.InitMenuSetting( menuBar, listener ) ;
		this.InitMenuHelp( menuBar, listener ) ;
	}

	void InitMenuFile( JMenuBar menuBar, ActionListener listener )
	{
		// Read once per build; when it is true, Open, Save, Save As and the history submenu are
		// left out of the File menu.
		boolean		applet_flg = p_upaint.applet_flg ;
		JMenu		menuFile ;
		JMenuItem	menuNew, menuNewAndSize, menuOpen ;
		JMenuItem	menuExit, menuSave,menuSaveAs,menuSaveServer,menuOpenServer ;

		menuFile = new JMenu( "ファイル(F)" ) ;
		menuFile.setMnemonic( 'F' ) ;
		menuBar.add( menuFile ) ;

		menuNew = new JMenuItem( "新規作成(N)" ) ;
		menuNew.setMnemonic( 'N' ) ;
		menuNew.setAccelerator( KeyStroke.getKeyStroke( KeyEvent.VK_N, ActionEvent.CTRL_MASK ) );
		menuNew.setActionCommand( "New" ) ;
		menuNew.addActionListener( listener ) ;
		menuFile.add( menuNew );

		menuNewAndSize = new JMenuItem( "サイズ指定で新規作成(N)" ) ;
		// Ctrl+Shift+N keeps this item apart from New's plain Ctrl+N.
		menuNewAndSize.setAccelerator( KeyStroke.getKeyStroke( KeyEvent.VK_N, ActionEvent.CTRL_MASK | ActionEvent.SHIFT_MASK ) );
		menuNewAndSize.setActionCommand( "NewAndSize" ) ;
		menuNewAndSize.addActionListener( listener ) ;
		menuFile.add(menuNewAndSize);

		if( applet_flg == false )
		{
			menuOpen = new JMenuItem( "開く(O)..." ) ;
			menuOpen.setMnemonic( 'O' ) ;
			menuOpen.setAccelerator( KeyStroke.getKeyStroke( KeyEvent.VK_O, ActionEvent.CTRL_MASK ) ) ;
			menuOpen.setActionCommand( "Open" ) ;
			menuOpen.addActionListener( listener ) ;
			menuFile.add( menuOpen ) ;

			menuSave = new JMenuItem( "上書き保存(S)" ) ;
			g_menuSave = menuSave ;
			menuSave.setMnemonic( 'S' ) ;
			menuSave.setAccelerator( KeyStroke.getKeyStroke( KeyEvent.VK_S, ActionEvent.CTRL_MASK ) ) ;
			menuSave.setActionCommand( "Save" ) ;
			menuSave.addActionListener( listener ) ;
			menuFile.add(menuSave);

			menuSaveAs = new JMenuItem( "名前を付けて保存(A)..." ) ;
			g_menuSaveAs = menuSaveAs ;
			menuSaveAs.setMnemonic( 'A' ) ;
			menuSaveAs.setActionCommand( "SaveAs" ) ;
			menuSaveAs.addActionListener( listener ) ;
			menuFile.add(menuSaveAs);
		}
		// The separator is added in both modes; in applet mode it follows New-with-size directly.
		menuFile.addSeparator() ;

		menuOpenServer = new JMenuItem( "サーバーから開く" ) ;
		menuOpenServer.setActionCommand( "OpenServer" ) ;
		menuOpenServer.addActionListener( listener ) ;
		menuFile.add(menuOpenServer);
		
		menuSaveServer = new JMenuItem( "サーバーへ保存" ) ;
		g_menuSaveServer = menuSaveServer ;
		menuSaveServer.setActionCommand( "SaveServer" ) ;
		menuSaveServer.addActionListener( listener ) ;
		menuFile.add(menuSaveServer);

		// The second applet check adds the history submenu and its separator only for the
		// standalone application.
		if( applet_flg == false )
		{
			menuFile.addSeparator() ;
			
			g_menuHistory = new JMenu("履歴") ;
			menuFile.add(g_menuHistory);
		}

		menuFile.addSeparator() ;

		menuExit = new JMenuItem( "終了(X)" ) ;
		menuExit.setMnemonic( 'X' ) ;
		menuExit.setActionCommand( "Exit" ) ;
		menuExit.addActionListener( listener ) ;
		menuFile.add(menuExit);
	}

	void InitMenuEdit( JMenuBar menuBar, ActionListener listener )
	{
		JMenu		menuEdit ;
		JMenuItem	menuUndo, menuRedo, menuSelectAll, menuSelectClear ;
		JMenuItem	menuCut, menuCopy, menuPaste ;

		menuEdit = new JMenu( "編集(E)" ) ;
		menuEdit.setMnemonic( 'E' ) ;
		menuBar.add( menuEdit ) ;
		
		menuUndo = new JMenuItem( "元に戻す(U)" ) ;
		g_menuUndo = menuUndo ;
		menuUndo.setMnemonic( 'U' ) ;
		menuUndo.setAccelerator( KeyStroke.getKeyStroke( KeyEvent.VK_Z, ActionEvent.CTRL_MASK ) ) ;
		menuUndo.setActionCommand( "Undo" ) ;
		menuUndo.addActionListener( listener ) ;
		menuEdit.add( menuUndo ) ;

		menuRedo = new JMenuItem( "やり直し(R)" ) ;
		g_menuRedo = menuRedo ;
		menuRedo.setMnemonic( 'R' ) ;
		menuRedo.setAccelerator( KeyStroke.getKeyStroke( KeyEvent.VK_Y, ActionEvent.CTRL_MASK ) ) ;
		menuRedo.setActionCommand( "Redo" ) ;
		menuRedo.addActionListener( listener ) ;
		menuEdit.add( menuRedo ) ;
		
		// Undo and Redo start disabled and stay that way until SetUndoMenuItem reports from the
		// parent that history exists.
		g_menuUndo.setEnabled( false ) ;
		g_menuRedo.setEnabled( false ) ;


		menuEdit.addSeparator() ;

		
		// Cut, Copy and Paste are stored in fields so SetSelectMenuItem can enable them from the
		// selection and clipboard state.
		menuCut = new JMenuItem( "切り取り(T)" ) ;
		g_menuCut = menuCut ;
		menuCut.setMnemonic( 'T' ) ;
		menuCut.setAccelerator( KeyStroke.getKeyStroke( KeyEvent.VK_X, ActionEvent.CTRL_MASK ) ) ;
		menuCut.setActionCommand( "Cut" ) ;
		menuCut.addActionListener( listener ) ;
		menuEdit.add( menuCut ) ;

		menuCopy = new JMenuItem( "コピー(C)" ) ;
		g_menuCopy = menuCopy ;
		menuCopy.setMnemonic( 'C' ) ;
		menuCopy.setAccelerator( KeyStroke.getKeyStroke( KeyEvent.VK_C, ActionEvent.CTRL_MASK ) ) ;
		menuCopy.setActionCommand( "Copy" ) ;
		menuCopy.addActionListener( listener ) ;
		menuEdit.add( menuCopy ) ;

		menuPaste = new JMenuItem( "貼り付け(P)" ) ;
		g_menuPaste = menuPaste ;
		menuPaste.setMnemonic( 'P' ) ;
		menuPaste.setAccelerator( KeyStroke.getKeyStroke( KeyEvent.VK_V, ActionEvent.CTRL_MASK ) ) ;
		menuPaste.setActionCommand( "Paste" ) ;
		menuPaste.addActionListener( listener ) ;
		menuEdit.add( menuPaste ) ;
		
		menuEdit.addSeparator() ;
	
		menuSelectAll = new JMenuItem( "全て選択(A)" ) ;
		menuSelectAll.setMnemonic( 'A' ) ;
		menuSelectAll.setAccelerator( KeyStroke.getKeyStroke( KeyEvent.VK_A, ActionEvent.CTRL_MASK ) ) ;
		menuSelectAll.setActionCommand( "SelectAll" ) ;
		menuSelectAll.addActionListener( listener ) ;
		menuEdit.add( menuSelectAll ) ;
	
		menuSelectClear = new JMenuItem( "選択クリア(D)" ) ;
		// Stored so selection clearing can be disabled while nothing is selected.
		g_menuSelectClear = menuSelectClear ;
		menuSelectClear.setMnemonic( 'D' ) ;
		menuSelectClear.setAccelerator( KeyStroke.getKeyStroke( KeyEvent.VK_D, ActionEvent.CTRL_MASK ) ) ;
		menuSelectClear.setActionCommand( "SelectClear" ) ;
		menuSelectClear.addActionListener( listener ) ;
		menuEdit.add( menuSelectClear ) ;
	}

	void InitMenuImage( JMenuBar menuBar, ActionListener listener )
	{
		JMenu		menuImage ;
		
		menuImage = new JMenu( "イメージ(I)" ) ;
		g_menuImage = menuImage ;
		menuImage.setMnemonic( 'I' ) ;
		menuBar.add( menuImage ) ;
		
		// The parent fills this menu with its own image commands on the same listener;
		// actionPerformed offers those commands to CheckImageCommand before anything else.
		p_upaint.AddImageCommandMenu( menuImage, listener ) ;
	}

	void InitMenuSelect( JMenuBar menuBar, ActionListener listener )
	{
		JMenu		menuSelect ;
		
		menuSelect = new JMenu( "選択範囲(S)" ) ;
		g_menuSelect = menuSelect ;
		menuSelect.setMnemonic( 'S' ) ;
		menuBar.add( menuSelect ) ;

		// The select commands added by the parent are dispatched through CheckSelectCommand, which
		// is the first check in actionPerformed.
		p_upaint.AddSelectCommandMenu( menuSelect, listener ) ;
	}

	void InitMenuFilter( JMenuBar menuBar, ActionListener listener )
	{
		JMenu		menuFilter ;
		
		menuFilter = new JMenu( "フィルタ(F)" ) ;
		g_menuFilter = menuFilter ;
		menuFilter.setMnemonic( 'F' ) ;
		menuBar.add( menuFilter ) ;
		
		// The filter entries come back through CheckFilterCommand in actionPerformed.
		p_upaint.AddFilterCommandMenu( menuFilter, listener ) ;
	}
	
	void InitMenuShow( JMenuBar menuBar, ActionListener listener )
	{
		JMenu			menuView ;
		JCheckBoxMenuItem	menuStatusBar ;

		menuView = new JMenu( "表示(V)" ) ;
		menuView.setMnemonic( 'V' ) ;
		menuBar.add( menuView ) ;
		
		// The checkbox starts checked, and Swing flips its state on each click before it notifies
		// the listener.
		menuStatusBar = new JCheckBoxMenuItem( "ステータスバー(S)", true ) ;
		menuStatusBar.setMnemonic( 'S' ) ;
		menuStatusBar.setActionCommand( "StatusBar" ) ;
		menuStatusBar.addActionListener( listener ) ;
		menuView.add( menuStatusBar ) ;
	}
	
	void InitMenuSetting( JMenuBar menuBar, ActionListener listener )
	{
		JMenu		menuSetting ;
		JMenuItem	menuOption ;
		JMenuItem	menuComment ;

		menuSetting = new JMenu( "設定(S)" ) ;
		menuSetting.setMnemonic( 'S' ) ;
		menuBar.add( menuSetting ) ;
		
		menuOption = new JMenuItem( "オプション(O)" ) ;
		menuOption.setMnemonic( 'O' ) ;
		// Alt+O avoids a clash with Open's Ctrl+O.
		menuOption.setAccelerator( KeyStroke.getKeyStroke( KeyEvent.VK_O, ActionEvent.ALT_MASK ) );
		menuOption.setActionCommand( "Option" ) ;
		menuOption.addActionListener( listener ) ;
		menuSetting.add( menuOption ) ;
		
		menuComment = new JMenuItem( "コメント編集" ) ;
		menuComment.setMnemonic( 'O' ) ;
		menuComment.setActionCommand( "Comment" ) ;
		menuComment.addActionListener( listener ) ;
		menuSetting.add( menuComment ) ;
	}

	void InitMenuHelp( JMenuBar menuBar, ActionListener listener )
	{
		boolean		applet_flg = p_upaint.applet_flg ;
		JMenu		menuHelp ;
		JMenuItem	menuHelpHelp ;
		JMenuItem	menuAbout ;

		menuHelp = new JMenu( "ヘルプ(H)" ) ;
		menuHelp.setMnemonic( 'H' ) ;
		menuBar.add( menuHelp ) ;
		
		// The Help item exists only outside applet mode, while About is added in both modes.
		if( applet_flg == false )
		{
			menuHelpHelp = new JMenuItem( "ヘルプ(H)..." ) ;
			menuHelpHelp.setMnemonic( 'H' ) ;
			menuHelpHelp.setActionCommand( "Help" ) ;
			menuHelpHelp.addActionListener( listener ) ;
			menuHelp.add( menuHelpHelp ) ;
		}

		menuAbout = new JMenuItem( "バージョン情報(A)..." ) ;
		menuAbout.setMnemonic( 'A' ) ;
		menuAbout.setActionCommand( "About" ) ;
		menuAbout.addActionListener( listener ) ;
		menuHelp.add( menuAbout ) ;
	}
	
	
	public void actionPerformed( ActionEvent ev )
	{
		String		cmd = ev.getActionCommand() ;
		
		// The && chain short-circuits: once a check returns true, the later checks and the local
		// dispatch are skipped. For example, "Cut" reaches its branch below only if all three
		// parent checks return false.
		if( p_upaint.CheckSelectCommand( cmd ) == false &&
			p_upaint.CheckFilterCommand( cmd ) == false &&
			p_upaint.CheckImageCommand( cmd ) == false )
		{
	
			// This is plain string matching on the action command; a command matching no branch
			// does nothing.
			if( cmd.equals( "New" ) )
			{
				p_upaint.OnNew() ;
			}
			else
			if( cmd.equals( "NewAndSize" ) )
			{
				p_upaint.OnNewAndSize() ;
			}
			else
			if( cmd.equals( "Open" ) )
			{
				p_upaint.OnOpen() ;
			}
			else
			if( cmd.equals( "OpenServer" ) )
			{
				p_upaint.OnOpenServer() ;
			}
			else
			if( cmd.equals( "Save" ) )
			{
				p_upaint.OnSave() ;
			}
			else
			if( cmd.equals( "SaveAs" ) )
			{
				p_upaint.OnSaveAs() ;
			}
			else
			if( cmd.equals( "SaveServer" ) )
			{
				p_upaint.OnSaveServer() ;
			}
			else
			if( cmd.equals( "CloseTab" ) )
			{
				p_upaint.OnCurrentCloseTab() ;
			}
			else
			if( cmd.equals( "CloseAllTab" ) )
			{
				p_upaint.OnCloseAllTab() ;
			}
			else
			if( cmd.equals( "Print" ) )
			{
				p_upaint.OnPrint() ;
			}
			else
			if( cmd.equals( "Exit" ) )
			{
				p_upaint.OnExit() ;
			}
			else
			if( cmd.equals( "Undo" ) )
			{
				p_upaint.OnUndo() ;
			}
			else
			if( cmd.equals( "Redo" ) )
			{
				p_upaint.OnRedo() ;
			}
			else
			if( cmd.equals( "SelectAll" ) )
			{
				p_upaint.OnSelectAll() ;
			}
			else
			if( cmd.equals( "SelectClear" ) )
			{
				p_upaint.OnSelectClear() ;
			}
			else
			if( cmd.equals( "Cut" ) )
			{
				p_upaint.OnCut() ;
			}
			else
			if( cmd.equals( "Copy" ) )
			{
				p_upaint.OnCopy() ;
			}
			else
			if( cmd.equals( "Paste" ) )
			{
				p_upaint.OnPaste() ;
			}
			else
			if( cmd.equals( "Option" ) )
			{
				p_upaint.OnOption() ;
			}
			else
			if( cmd.equals( "Comment" ) )
			{
				p_upaint.OnComment() ;
			}
			else
			if( cmd.equals( "About" ) )
			{
				p_upaint.OnAbout() ;
			}
		}
	}
	
	/**
	 * Mirrors the parent's CanUndo and CanRedo into the two items. It needs InitMenuEdit to have
	 * run, and it has to be called again after each history change or the items show stale state.
	 */
	void SetUndoMenuItem()
	{
		boolean		can_undo, can_redo ;
		
		can_undo = p_upaint.CanUndo() ;
		can_redo = p_upaint.CanRedo() ;
		
		g_menuUndo.setEnabled( can_undo ) ;
		g_menuRedo.setEnabled( can_redo ) ;
	}

	void SetSelectMenuItem()
	{
		boolean		select_flg, can_paste ;
		
		// Clear, Cut and Copy follow the selection flag. Paste follows CanPasteFlg on its own, so
		// it can stay enabled when nothing is selected.
		select_flg = p_upaint.GetSelectFlg() ;
		can_paste = p_upaint.CanPasteFlg() ;
		g_menuSelectClear.setEnabled( select_flg ) ;
		g_menuCut.setEnabled( select_flg ) ;
		g_menuCopy.setEnabled( select_flg ) ;
		g_menuPaste.setEnabled( can_paste ) ;
		// The parent then sets the enabled state of the items inside the select menu it populated.
		p_upaint.SetSelectMenuEnable( g_menuSelect ) ;
		
	}
}
