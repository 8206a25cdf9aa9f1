/*
 * Keeps a most-recent-first list of entered strings, capped at hist_max, for recalling earlier
 * input with the up and down keys. Add moves a repeated string to the front and trims the oldest
 * entries. GetPrev and GetNext move list_index through the list: they step one place when the line
 * is empty and otherwise jump to the next entry that starts with the line.
 * GetPrevNextWithFirstCheck remembers the line as it was at the first key press after
 * ClearFirstInput and searches with that prefix from then on. OutReg and ReadReg save and load the
 * list under numbered keys through RegOut.
 */
package sio29.ulib.udlg;

import java.util.ArrayList;
import java.util.List;
import java.util.prefs.Preferences;

import sio29.ulib.ureg.RegOut;

public class InputHistory
{
	public static final int PREV = 0;
	public static final int NEXT = 1;

	private	List<String>	strlist = new ArrayList<String>();
	/**
	 * -1 means no entry is selected, one step before the newest at index 0; Clear and Add both
	 * reset it to -1.
	 */
	private	int				list_index = 0;
	
	private boolean			first_flg = false;
	private String			first_str = null;

	private int				hist_max = 10;

	/*
	 * 制御群
	 */
	public InputHistory()
	{
		ClearFirstInput();
		Clear();
	}

	/*
	 * 最大値設定
	 */
	void SetMax(int n)
	{
		if(n < 1)return;
		
		hist_max = n;
	}

	/*
	 * 最初の入力フラグをクリア
	 */
	public void ClearFirstInput()
	{
		first_flg = false;
		first_str = null;
	}

	/*
	 * 最初の入力文字列を確認
	 */
	public void CheckFirstInput(String m)
	{
		if(!first_flg)
		{
			first_str = m;
			first_flg = true;
		}
	}

	public String GetPrevNextWithFirstCheck(int type,String line_m)
	{
		CheckFirstInput(line_m);
		
		return GetPrevNext(type,first_str);
	}

	/*
	 * 同じ文字列があるかチェック
	 */
	public int CheckSameString(String m)
	{
		if(m == null)return -1;
		if(m.length() == 0)return -1;
		
		for(int i = 0;i < strlist.size();i++)
		{
			String n = strlist.get(i);

			if(n.equals(m))return i;
		}

		return -1;
	}
	
	/*
	 * 履歴のクリア
	 */
	public void Clear()
	{
		strlist.clear();

		list_index = -1;
	}

	/*
	 * 履歴リストに追加
	 */
	public void Add(String m)
	{
		if(m == null)return;
		if(m.length() == 0)return;

		// 入力文字列と１つ前の文字列が同じであった場合は入力しない
		if(strlist.size() > 0 && strlist.get(0).equals(m)){list_index = -1;return;}

		// 前回と同じ文字列があったら消す
		int i = CheckSameString(m);
		if(i >= 0)strlist.remove(i);
		
		// 最大値を超えている場合は削除
		{
			// Trims to hist_max - 1 entries so the list holds hist_max after the insert: with
			// hist_max 10 and 10 entries, index 9 is dropped and the new string becomes index 0.
			int hist_bottom = hist_max - 1;
			if(hist_bottom < 0)hist_bottom = 0;

			if(strlist.size() >= hist_bottom)
			{
				for(int j = strlist.size() - 1;j >= hist_bottom;j--)
				{
					strlist.remove(j);
				}
			}
		}
		
		// リストの先頭に追加
		strlist.add(0,m);

		list_index = -1;
	}

	/*
	 * 履歴リストを配列にして返す
	 */
	public String[] GetStringList()
	{
		return strlist.toArray(new String[0]);
	}


	/*
	 * 指定したインデックスの文字列を取得
	 */
	public String GetString(int i)
	{
		if(strlist.size() == 0)return null;

		int bottom = strlist.size() - 1;
		
		if(i < 0)return null;
		// An index past the end clamps to the oldest entry; a negative one, including -1, gives
		// null.
		if(i > bottom)i = bottom;
		
		return strlist.get(i);
	}

	/*
	 * 現在のインデックスの文字列を取得
	 */
	public String GetNow()
	{
		return GetString(list_index);
	}

	/*
	 * 上下キーが押された時の処理
	 */
	public String GetPrevNext(int type,String line_m)
	{
		if(type == PREV)return GetPrev(line_m);

		return GetNext(line_m);
	}
	
	private boolean CheckLineString(String line_m)
	{
		if(line_m == null)return false;
		if(line_m.length() == 0)return false;
		
		return true;
	}

	private String GetPrev(String line_m)
	{
		if(strlist.size() == 0)return null;

		// 現在の文字列が空の時は一つ古い項目へ移動
		if(!CheckLineString(line_m))
		{
			// Stops at the oldest entry, so further presses keep returning it.
			if(list_index < strlist.size() - 1)
			{
				list_index++;
			}
			String m = GetNow();
			
			return m;
   		}
		
		// 現在の文字列が有効な時は前方一致する項目を遡って探す
		if(list_index < strlist.size() - 1)
		{
			// Searches only entries older than the current one; if none matches, list_index stays
			// where it is and the current entry is returned.
			for(int i = list_index + 1;i < strlist.size();i++)
			{
				String m = strlist.get(i);
				
				if(m.startsWith(line_m))
				{
					list_index = i;
					return m;
				}
			}
		}
		
		// 該当無しだったので現在のリスト項目を返しておく
		String m = GetNow();
		
		return m;
	}

	/*
	 * 下キーが押された時の処理
	 */
	private String GetNext(String line_m)
	{
		if(strlist.size() == 0)return null;

		// 現在の文字列が空の時は一つ新しい項目へ移動
		if(!CheckLineString(line_m))
		{
			if(list_index >= 0)
			{
				// Can step down to -1, where GetNow returns null.
				list_index--;
			}
			String m = GetNow();
			
			return m;
		}
		
		// 現在の文字列が有効な時は前方一致する項目を新しい方へ探す
		if(list_index >= 0)
		{
			for(int i = list_index - 1;i >= 0;i--)
			{
				String m = strlist.get(i);
				
				if(m.startsWith(line_m))
				{
					list_index = i;
					return m;
				}
			}
		}
		
		// 該当無しだったので現在のリスト項目を返しておく
		String m = GetNow();

		return m;
	}

	/*
	 * 履歴リストを出力
	 */
	public void PrintHistory()
	{
		for(int i = 0;i < strlist.size();i++)
		{
			String m = strlist.get(i);

			System.out.println("History[" + i + "]:" + m);
		}
	}

	/*
	 * 履歴リストをレジストリに出力
	 */
	public void OutReg(String node_name)
	{
		// レジストリのツリーを獲得
		Preferences node = RegOut.GetRegNode(node_name);

		if(node == null)return;

		for(int i = 0;i < strlist.size();i++)
		{
			String m = strlist.get(i);

			if(m == null)continue;

			// Keys are the list positions "0", "1" and so on, so the newest entry is written under
			// "0".
			String name = "" + i;

			RegOut.OutRegStr(node,name,m);
		}
	}

	/*
	 * レジストリから履歴リストを読み込み
	 */
	public void ReadReg(String node_name)
	{
		// レジストリのツリーを獲得
		Preferences node = RegOut.GetRegNode(node_name);

		if(node == null)return;

		// Reads the keys "0" up to hist_max - 1, skips missing ones and appends the rest after any
		// entries already in the list, so the newest stays first when the list starts empty.
		for(int i = 0;i < hist_max;i++)
		{
			String name = "" + i;

			String m = RegOut.ReadRegStr(node,name,null);

			if(m == null)continue;

			strlist.add(m);
		}
	}
}
