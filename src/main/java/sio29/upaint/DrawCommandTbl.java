/*
 * Command table for drawing tools: each non-null entry is cast to DrawCommand and loads its icons,
 * with upaint passed as the image observer.
 */
package sio29.upaint;

class DrawCommandTbl extends CommandBaseTbl {

    /*
     * アイコンの読み込み
     */
    public void LoadIcon(upaint p_upaint) {
        for (int i = 0; i < command_tbl.size(); i++) {
            DrawCommand cmd = (DrawCommand) command_tbl.get(i);
            if (cmd == null) continue;
            cmd.LoadIcon(p_upaint);
        }
    }

};
