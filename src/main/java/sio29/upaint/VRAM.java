/*
 * Keeps a width×height picture as a list of layers plus a current layer, and composites the shown
 * layers into an ARGB mix buffer that the view reads. Edits go into the current layer's buffer,
 * and PostPaint then recomposes the mix, copies it into the display buffer and points the view
 * back at the mix. Pen strokes build coverage in a grayscale pen buffer through PenDrawComposite;
 * PenBlendComposite tints that coverage with pen_color, either as a preview in the mix or as a
 * commit onto the layer. The selection shape drives clipping, copying and filling, and the move
 * image (vram_move, move_mt, move_layer) carries pixels being moved or flipped until they are
 * drawn back. The transient buffers are null until ResizeImage runs, so InitVram or SetVram must
 * come before any drawing.
 */
package sio29.upaint;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.CompositeContext;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;
import java.util.ArrayList;

// VRAM関連
public class VRAM {

    /**
     * The buffers built by ResizeImage take their size from width and height, and
     * KeepOutsideSelect uses width as the row length of full-canvas pixel arrays.
     */
    int width=512;			// for serialize
    int height=512;			// for serialize

    String filename=null;
    /**
     * Index 0 is the top layer, because compositing walks from the last index down to 0 and later
     * draws cover earlier ones.
     */
    ArrayList<VRAM_Layer> layerlist=new ArrayList<VRAM_Layer>();	// for serialize
    /**
     * Expected to be null or an element of layerlist; the index helpers map null to -1.
     */
    VRAM_Layer current_layer=null;			// for serialize
    /**
     * When true, the mix background is opaque white; when false, it is cleared to transparent.
     */
    boolean white_flg=false;				// for serialize
    /**
     * When false, PenBlendComposite paints no pen colour and only fades the destination by the pen
     * coverage, so full coverage turns pixels into transparent black.
     */
    boolean drawpen_type=true;				// for serialize
    String comment=null;					// for serialize

// VRAMバンク
    private transient BufferedImage vram_view=null;
    private transient BufferedImage vram_mix=null;
    /**
     * Holds a copy of vram_mix made by CopyDispVram, so callers can draw overlays on it through
     * GetDispGraphics without changing the mix.
     */
    private transient BufferedImage vram_disp=null;
    /**
     * A single-channel coverage mask where 0 means no pen; PenDrawComposite adds to it and
     * PenBlendComposite reads it.
     */
    private transient BufferedImage vram_pen=null;
    /**
     * Pixels being moved; move_mt maps them into canvas coordinates and move_layer is the layer
     * they are drawn back onto, and HasMoveImage needs all three to be set.
     */
    private transient BufferedImage vram_move=null;

    /**
     * 0 shows the mix buffer and any other value shows the display buffer.
     */
    private transient int now_bank=0;
    /**
     * Gates both the pen preview in MakeMixVramRect and the commit in DrawPenVramRect.
     */
    private transient boolean use_vram_pen=false;

    /**
     * Read for every pixel by PenBlendComposite, so it must be set through SetVramPenColor before
     * that composite is used.
     */
    private transient Color pen_color;

    /**
     * Null means nothing is selected. When it is a Rectangle, MoveSelectShape and
     * MoveSelectShapeOnly may translate that same object in place, which changes the object a
     * caller passed to SetSelectShape.
     */
    private transient Shape select_shape=null;

    private transient AffineTransform move_mt;
    private transient VRAM_Layer move_layer;

    /**
     * ARGB pixels in rows of backup_rect.width, taken from move_layer under backup_rect.
     */
    private transient int[] backup_image=null;
    private transient Rectangle backup_rect;

    /**
     * Leaves every buffer null; InitVram or SetVram must follow before use.
     */
    public VRAM(){
    }
    public VRAM(VRAM src){
        SetVram(src);
    }

    Rectangle GetRect(){
        return new Rectangle(0,0,width,height);
    }

    /**
     * Takes the filename, comment, size and layers from src, plus the current layer by index so
     * that it points into this object's own list. Flags such as white_flg and drawpen_type keep
     * this object's values.
     */
    public void SetVram(VRAM src){
        filename=src.filename;
        comment=src.comment;

        // Reallocates the mix, display and pen buffers at the source size before the layers
        // arrive.
        ResizeImage(src.width,src.height);

        layerlist.clear();
        for(int i=0;i<src.layerlist.size();i++){
            VRAM_Layer src_layer=src.layerlist.get(i);
            // Each source layer goes through the VRAM_Layer copy constructor rather than being
            // shared by reference in the list.
            VRAM_Layer new_layer=new VRAM_Layer(src_layer);
            layerlist.add(new_layer);
        }
        SetCurrentLayerIndex(src.GetCurrentLayerIndex());
    }
    /**
     * Regenerates every layer's small image, then rebuilds the whole composite through PostPaint.
     */
    void Repaint(){
        for(int i=0;i<layerlist.size();i++){
            VRAM_Layer layer=layerlist.get(i);
            layer.MakeSmallImage();
        }
        PostPaint();
    }
    /**
     * Leaves the layer list empty, so a layer must be added before anything draws on this object.
     */
    void InitVramSub(int _width,int _height){
        ResizeImage(_width,_height);
        layerlist.clear();
    }
    /**
     * The result is a single opaque layer filled white. Clear calls PostPaint, so the mix and
     * display buffers are built here as well.
     */
    void InitVram(int _width,int _height){
        InitVramSub(_width,_height);
        // レイヤー0を作成
        NewLayer(false);
        Clear(new Color(255,255,255,255));
        MakeCurrentLayerSmallImage();
    }
    /**
     * Returns the first unused name with a suffix from 1 to 999; with レイヤー1 and レイヤー3 present it
     * returns レイヤー2. If every suffix is taken, the bare prefix comes back even if that name is
     * already in use.
     */
    String MakeNewLayerName(){
        for(int i=1;i<1000;i++){
            String name="レイヤー"+i;
            if(SearchLayerFromName(name)==null){
                return name;
            }
        }
        return "レイヤー";
    }
    /**
     * Linear search by exact name; it returns the first match, or null if no layer has that name.
     */
    VRAM_Layer SearchLayerFromName(String name){
        for(int i=0;i<layerlist.size();i++){
            VRAM_Layer layer=layerlist.get(i);
            if(layer.name.equals(name)){
                return layer;
            }
        }
        return null;
    }
    /**
     * An alpha layer starts fully transparent and an opaque layer starts white. The new layer is
     * inserted at the current layer's index, which puts it just above the current layer; with
     * [A,B] and B current, the list becomes [A,new,B] and the new layer becomes current.
     */
    VRAM_Layer NewLayer(boolean use_alpha){
        // レイヤーを作成
        VRAM_Layer layer=new VRAM_Layer();
        layer.use_alpha=use_alpha;
        layer.NewImage(width,height);
        if(use_alpha){
            layer.Clear(new Color(0,0,0,0));
        }else{
            layer.Clear(new Color(255,255,255,255));
        }
        layer.MakeSmallImage();
        layer.name=MakeNewLayerName();
        // レイヤーリストに追加
        if(layerlist.isEmpty() || current_layer==null){
            layerlist.add(layer);
        }else{
            int i=layerlist.indexOf(current_layer);
            layerlist.add(i,layer);
        }
        // 追加したレイヤーをカレントに
        current_layer=layer;
        return layer;
    }
    /**
     * Duplicates the current layer as an alpha layer under a fresh name and inserts it above the
     * original, the same way NewLayer does. A current layer is needed, because it is copied before
     * the null check below.
     */
    VRAM_Layer CopyCurrentLayer(){
        // レイヤーを作成
        VRAM_Layer layer=new VRAM_Layer(current_layer);
        layer.ChangeUseAlpha(true);
        layer.name=MakeNewLayerName();
        // レイヤーリストに追加
        if(layerlist.isEmpty() || current_layer==null){
            layerlist.add(layer);
        }else{
            int i=layerlist.indexOf(current_layer);
            layerlist.add(i,layer);
        }
        current_layer=layer;
        return layer;
    }

    // 選択範囲の検出
    boolean GetSelectFlg(){
        if(select_shape!=null){
            return true;
        }else{
            return false;
        }
    }
    // 選択範囲の解除
    boolean ClearSelect(){
        DeleteMoveImageSub();
        DeleteBackupImageSub();
        select_shape=null;
        return true;
    }
    // 選択範囲の全選択
    void SelectAll(){
        select_shape=new Rectangle(0,0,width,height);
    }
    // 選択範囲図形を取得
    Shape GetSelectShape(){
        return select_shape;
    }
    // 選択範囲図形を設定
    void SetSelectShape(Shape shape){
        select_shape=shape;
    }
    // フィルター結果のうち選択範囲の外は元の画像に戻す(画素の中心で判定)
    void KeepOutsideSelect(int[] dst_image,int[] src_image){
        if(select_shape==null){
            return;
        }
        for(int i=0;i<dst_image.length;i++){
            if(!select_shape.contains(i%width+0.5,i/width+0.5)){
                dst_image[i]=src_image[i];
            }
        }
    }
    /**
     * Clips rc to the image, reads those ARGB pixels and writes the clipped rectangle into
     * dest_rc. For a 100×100 image and rc (-10,90,30,30): x=0, y=90, x2=19, y2=99, giving a 20×10
     * copy. When there is no overlap it returns null and leaves dest_rc unchanged.
     */
    public static int[] CopyImageIntArrayRect(BufferedImage src,Rectangle rc,Rectangle dest_rc){
        int sw=src.getWidth();
        int sh=src.getHeight();

        int x=rc.x;
        int y=rc.y;
        int w=rc.width;
        int h=rc.height;

        // x2 and y2 are inclusive end coordinates, which is why the width and height are rebuilt
        // with +1 below.
        int x2=x+w-1;
        int y2=y+h-1;

        if(x<0 ){
            x=0;
        }
        if(y<0){
            y=0;
        }
        if(x2>sw-1){
            x2=sw-1;
        }
        if(y2>sh-1){
            y2=sh-1;
        }
        w=x2-x+1;
        h=y2-y+1;

        if(w<=0){
            return null;
        }
        if(h<=0){
            return null;
        }

        int[] buff=new int[w*h];
        src.getRGB(x, y, w, h, buff, 0, w);

        dest_rc.x=x;
        dest_rc.y=y;
        dest_rc.width=w;
        dest_rc.height=h;

        return buff;
    }
    /**
     * A Rectangle takes the plain copy. Any other shape copies its bounding box and then makes
     * transparent the pixels whose integer corner lies outside the shape; KeepOutsideSelect tests
     * pixel centres instead.
     */
    public static int[] CopyImageIntArrayShape(BufferedImage src,Shape shape,Rectangle dest_rc){
        if(shape instanceof Rectangle){
            Rectangle rc=(Rectangle)shape;
            return CopyImageIntArrayRect(src,rc,dest_rc);
        }
        Rectangle rc=shape.getBounds();
        int[] image=CopyImageIntArrayRect(src,rc,dest_rc);
        int w=dest_rc.width;
        int h=dest_rc.height;
        for(int i=0;i<h;i++){
            int y=dest_rc.y+i;
            for(int j=0;j<w;j++){
                int x=dest_rc.x+j;
                if(shape.contains(x, y)==false){
                    // Clearing only the alpha byte makes the pixel invisible but keeps its colour
                    // channels.
                    image[i*w+j]&=0x00ffffff;
                }
            }
        }
        return image;
    }
    /**
     * The result is sized to the clipped bounds with its origin at their top-left, so the caller
     * has to track where it came from on the canvas.
     */
    public static BufferedImage CopyBufferedImage(BufferedImage src,Shape shape){
        Rectangle dest_rect=new Rectangle();
        int[] buff=CopyImageIntArrayShape(src,shape,dest_rect);
        int w=dest_rect.width;
        int h=dest_rect.height;
        BufferedImage image=new BufferedImage(w,h,BufferedImage.TYPE_INT_ARGB);
        image.setRGB(0, 0, w, h, buff, 0, w);
        return image;
    }

    /**
     * Copies the selected pixels of the current layer; returns null when there is no selection or
     * no current layer.
     */
    BufferedImage GetSelectImage(){
        if(select_shape==null){
            return null;
        }
        VRAM_Layer layer=GetCurrentLayer();
        if(layer==null){
            return null;
        }

        BufferedImage image=CopyBufferedImage(layer.vram,select_shape);

        return image;
    }
    /**
     * Alpha layers get a transparent hole, while opaque layers are filled with back_color, so an
     * opaque layer never gains transparency.
     */
    boolean CutSelectImage(Color back_color){
        if(select_shape==null){
            return false;
        }
        VRAM_Layer layer=GetCurrentLayer();
        if(layer==null){
            return false;
        }

        Color col;
        if(layer.use_alpha){
            col=new Color(0,0,0,0);
        }else{
            col=back_color;
        }

        layer.FillShape(select_shape,col);

        return true;
    }
    // 選択範囲の外接矩形を取得
    public Rectangle GetSelectRect(){
        if(select_shape==null){
            return null;
        }
        return select_shape.getBounds();
    }
    // 描画時のクリッピング設定
    void SetClipShape(Graphics2D g){
        if(select_shape==null){
            return;
        }
        g.clip(select_shape);
    }

    // 変形用
    // 選択範囲から移動用イメージを作成
    boolean MakeMoveImageFromSelect(){
        if(select_shape==null){
            return false;
        }
        vram_move=GetSelectImage();
        Rectangle rc=GetSelectRect();
        move_mt=new AffineTransform();
        move_mt.translate(rc.x, rc.y);
        move_layer=current_layer;
        return true;
    }
    // カレントレイヤーからから移動用イメージを作成
    boolean MakeMoveImage(){
        VRAM_Layer layer=GetCurrentLayer();
        if(layer==null){
            return false;
        }

        if(select_shape!=null){
            if(MakeMoveImageFromSelect()){
                return true;
            }
        }
        move_mt=new AffineTransform();

        Rectangle rect=new Rectangle(0,0,width,height);
        vram_move=CopyBufferedImage(layer.vram,rect);
        move_layer=layer;

        return true;
    }
    // 移動用イメージをカレントレイヤーに描画
    boolean DrawMoveImage(){
        if(HasMoveImage()==false){
            return false;
        }
        Graphics2D g=(Graphics2D)move_layer.vram.getGraphics();
        // composite
        Composite c=move_layer.GetComposite();
        g.setComposite(c);
        g.drawImage(vram_move, move_mt, null);
        return true;
    }
    // 移動用イメージを削除
    boolean DeleteMoveImage(){
        DrawMoveImage();
        DeleteMoveImageSub();
        return true;
    }
    void DeleteMoveImageSub(){
        vram_move=null;
        move_mt=null;
        move_layer=null;
    }
    boolean HasMoveImage(){
        if(vram_move==null){
            return false;
        }
        if(move_mt==null){
            return false;
        }
        if(move_layer==null){
            return false;
        }
        return true;
    }

    // バックアップ用
    boolean MakeBackupImage(){
        Rectangle rect=GetSelectRect();
        if(rect==null){
            return false;
        }
        backup_rect=new Rectangle();
        backup_image=CopyImageIntArrayShape(move_layer.vram,rect,backup_rect);
        if(backup_image==null){
            backup_rect=null;
        }
        return true;
    }
    /**
     * Writes the saved pixels back at backup_rect, restoring move_layer to its state at backup
     * time.
     */
    boolean DrawBackupImage(){
        if(HasBackupImage()==false){
            return false;
        }
        move_layer.vram.setRGB(backup_rect.x,backup_rect.y,backup_rect.width,backup_rect.height,backup_image,0,backup_rect.width);
        return true;
    }
    void DeleteBackupImageSub(){
        backup_rect=null;
        backup_image=null;
    }
    boolean HasBackupImage(){
        if(backup_rect==null){
            return false;
        }
        if(backup_image==null){
            return false;
        }
        return true;
    }

    /**
     * True when rect overlaps the canvas at all, not only when it lies fully inside.
     */
    boolean CheckInside(Rectangle rect){
        return new Rectangle(0,0,width,height).intersects(rect);
    }
    /**
     * Centre of the selection's bounds; for example, bounds (10,20,30,40) give (25,40). Returns
     * the origin when there is no selection.
     */
    Point2D GetSelectCenter(){
        if(select_shape==null){
            return new Point2D.Double(0, 0);
        }
        Rectangle2D rc=select_shape.getBounds();
        double x=rc.getX()+rc.getWidth()/2;
        double y=rc.getY()+rc.getHeight()/2;
        return new Point2D.Double(x, y);
    }

    /**
     * True when the matrix, apart from translation, is the identity or a mirror on x and/or y,
     * within 0.0001. For example, scales (-1,1) with no shear give true and flip = {true,false}.
     * flip needs at least two slots and is left unchanged when the result is false.
     */
    public static boolean IsFlipMatrix(AffineTransform mt,boolean[] flip){
        double m00=mt.getScaleX();
        double m11=mt.getScaleY();
        double m01=mt.getShearX();
        double m10=mt.getShearY();
        if(Math.abs(Math.abs(m00)-1)<0.0001 && Math.abs(Math.abs(m11)-1)<0.0001 && Math.abs(m01)<0.0001 && Math.abs(m10)<0.0001){
            boolean flipx=false;
            boolean flipy=false;
            if(m00<0){
                flipx=true;
            }
            if(m11<0){
                flipy=true;
            }
            flip[0]=flipx;
            flip[1]=flipy;
            return true;
        }
        return false;
    }
    /**
     * True only when the matrix is a pure translation: unit scales and no shear.
     */
    public static boolean IsNotRotateSacleMatrix(AffineTransform mt){
        double m00=mt.getScaleX();
        double m11=mt.getScaleY();
        double m01=mt.getShearX();
        double m10=mt.getShearY();
        if(Math.abs(m00-1)<0.0001 && Math.abs(m11-1)<0.0001 && Math.abs(m01)<0.0001 && Math.abs(m10)<0.0001){
            return true;
        }
        return false;
    }
    // 選択範囲だけの移動
    void MoveSelectShapeOnly(AffineTransform mt){
        if(select_shape==null){
            return;
        }
        if(select_shape instanceof Rectangle){
            Rectangle rc=(Rectangle)select_shape;
            boolean notrotscale=IsNotRotateSacleMatrix(mt);
            if(notrotscale){
                double tx=mt.getTranslateX();
                double ty=mt.getTranslateY();
                rc.translate((int)tx,(int)ty);
                return;
            }
        }

        select_shape=mt.createTransformedShape(select_shape);
    }
    // 選択範囲と移動用イメージの変形
    void MoveSelectShape(AffineTransform mt){
        if(select_shape==null){
            return;
        }
        boolean rect_flip=false;
        if(select_shape instanceof Rectangle){
            Rectangle rc=(Rectangle)select_shape;
            boolean[] flipxy=new boolean[2];
            boolean flip=IsFlipMatrix(mt,flipxy);
            boolean notrotscale=IsNotRotateSacleMatrix(move_mt);
            if(flip && notrotscale){
                if(flipxy[0]==false && flipxy[1]==false){
                    double tx=mt.getTranslateX();
                    double ty=mt.getTranslateY();
                    // Since move_mt is a pure translation here, translating in its own space
                    // equals translating on the canvas. The Rectangle gets the offset truncated to
                    // int, while move_mt keeps it exact.
                    move_mt.translate(tx,ty);
                    rc.translate((int)tx,(int)ty);
                    rect_flip=true;
                }else{
                    if(vram_move!=null){
                        int w=vram_move.getWidth();
                        int h=vram_move.getHeight();
                        int[] image=vram_move.getRGB(0, 0, w, h, null, 0, w);
                        int[] dst_image=new int[w*h];
                        // Source pixel (j,i) goes to the mirrored column and/or row; with w=4 and
                        // an x flip, j=0 lands at x=3.
                        for(int i=0;i<h;i++){
                            int y=i;
                            if(flipxy[1]){
                                y=h-1-i;
                            }
                            for(int j=0;j<w;j++){
                                int x=j;
                                if(flipxy[0]){
                                    x=w-1-j;
                                }
                                dst_image[y*w+x]=image[i*w+j];
                            }
                        }
                        vram_move.setRGB(0,0,w,h,dst_image,0,w);
                        rect_flip=true;

                        // pos1 is the rectangle corner that becomes the top-left after mirroring:
                        // the right edge for an x flip and the bottom edge for a y flip. With rect
                        // x=10, width=20 and mt mirroring about x=20 (x' = 40 - x), pos1.x=30 maps
                        // to 10, so addx is 0 and the image flips in place.
                        Point2D.Double pos1=new Point2D.Double(rc.x,rc.y);
                        if(flipxy[0]){
                            pos1.x+=rc.width;
                        }
                        if(flipxy[1]){
                            pos1.y+=rc.height;
                        }

                        Point2D pos2=mt.transform(pos1,null);

                        double addx=pos2.getX()-rc.x;
                        double addy=pos2.getY()-rc.y;
                        // Shifts below 0.0001 are skipped so that an in-place flip leaves the
                        // transform and outline untouched.
                        if(Math.abs(addx)>0.0001 || Math.abs(addy)>0.0001){
                            AffineTransform new_mt=new AffineTransform();
                            new_mt.translate(addx, addy);

                            // preConcatenate applies the shift in canvas space, after the existing
                            // move_mt.
                            move_mt.preConcatenate(new_mt);
                            select_shape=new_mt.createTransformedShape(select_shape);
                        }
                    }
                }
            }

        }
        // Covers rotation, scaling, non-Rectangle selections and a move_mt that is already more
        // than a translation.
        if(rect_flip==false){
            move_mt.preConcatenate(mt);
            select_shape=mt.createTransformedShape(select_shape);
        }
    }

    /**
     * Refreshes the layer's small image, puts the layer at index i (or appends it to an empty
     * list) and makes it current.
     */
    void InsertLayer(int i,VRAM_Layer layer){
        layer.MakeSmallImage();
        if(layerlist.size()>0){
            layerlist.add(i,layer);
        }else{
            layerlist.add(layer);
        }
        current_layer=layer;
    }
    void DeleteAllLayer(){
        layerlist.clear();
        current_layer=null;
    }
    /**
     * After removal, the layer now at the same index becomes current; it was the one just beneath
     * in draw order, or the new last layer if the removed one was last. From [A,B,C], deleting B
     * makes C current, and deleting C makes B current. An emptied list gets a fresh opaque layer.
     * Nothing is recomposed here.
     */
    void DeleteCurrentLayer(){
        if(layerlist.isEmpty() || current_layer==null){
            return;
        }
        int i=layerlist.indexOf(current_layer);
        if(i<0){
            return;
        }
        layerlist.remove(current_layer);
        if(layerlist.isEmpty()){
            NewLayer(false);
        }else{
            if(i>=layerlist.size()){
                i=layerlist.size()-1;
            }
            current_layer=layerlist.get(i);
        }
    }
    /**
     * ArrayList.get throws for an index out of range, so the null checks only catch null entries.
     * current_layer is a reference and follows its layer to the new index.
     */
    boolean SwapLayer(int swap_layer1,int swap_layer2){
        VRAM_Layer layer1=layerlist.get(swap_layer1);
        if(layer1==null){
            return false;
        }
        VRAM_Layer layer2=layerlist.get(swap_layer2);
        if(layer2==null){
            return false;
        }
        layerlist.set(swap_layer1, layer2);
        layerlist.set(swap_layer2, layer1);
        return true;
    }
    VRAM_Layer GetCurrentLayer(){
        return current_layer;
    }
    void SetCurrentLayer(VRAM_Layer layer){
        current_layer=layer;
    }
    /**
     * indexOf gives -1 as well when the current layer is not in the list.
     */
    int GetCurrentLayerIndex(){
        if(current_layer==null){
            return -1;
        }
        return layerlist.indexOf(current_layer);
    }
    /**
     * Any value other than -1 must be a valid list index.
     */
    void SetCurrentLayerIndex(int i){
        if(i==-1){
            current_layer=null;
        }else{
            current_layer=layerlist.get(i);
        }
    }
    int GetLayerIndex(VRAM_Layer layer){
        return layerlist.indexOf(layer);
    }
    int GetLayerNum(){
        return layerlist.size();
    }
    VRAM_Layer GetLayer(int i){
        return layerlist.get(i);
    }

    // イメージリサイズ
    public void ResizeImage(int w,int h){
        width=w;
        height=h;
        vram_mix=new BufferedImage(width,height,BufferedImage.TYPE_INT_ARGB);
        vram_disp=new BufferedImage(width,height,BufferedImage.TYPE_INT_ARGB);
        vram_pen=new BufferedImage(width,height,BufferedImage.TYPE_BYTE_GRAY);
        ClearVramPen();
    }
    // レイヤーをミックス
    public void MakeMixVram(){
        MakeMixVramRect(new Rectangle(0,0,width,height));
    }

    /**
     * Rebuilds only the rect region. The background is cleared first, then each shown layer is
     * drawn from the last index up to index 0. Opaque layers use Src, so one replaces everything
     * composited beneath it. The pen preview sits over the current layer, and the move image over
     * its own layer.
     */
    public void MakeMixVramRect(Rectangle rect){
        Graphics2D g=(Graphics2D)vram_mix.getGraphics();
        if(white_flg){
            g.setColor(Color.WHITE);
            g.fillRect(rect.x, rect.y, rect.width, rect.height);
        }else{
            g.setBackground(new Color( 0, 0 , 0, 0 ) );
            g.clearRect(rect.x, rect.y, rect.width, rect.height);
        }
        int x1=rect.x;
        int y1=rect.y;
        int x2=x1+rect.width;
        int y2=y1+rect.height;
        for(int i=layerlist.size()-1;i>=0;i--){
            VRAM_Layer layer=layerlist.get(i);
            if(layer!=null){
                if(layer.show_flg){
                    Composite c;
                    if(layer.use_alpha){
                        c=layer.GetComposite();
                    }else{
                        c=AlphaComposite.Src;
                    }
                    g.setComposite(c);
                    // Equal source and destination corners copy the region one to one, with no
                    // scaling.
                    g.drawImage(layer.vram,x1,y1,x2,y2,x1,y1,x2,y2,null);
                    // ペンイメージ
                    if(layer==current_layer){
                        if(use_vram_pen){
                            // The pen coverage is only previewed in the mix here; the layer itself
                            // changes in DrawPenVramRect.
                            Composite pen_c=new PenBlendComposite();
                            g.setComposite(pen_c);
                            g.drawImage(vram_pen,x1,y1,x2,y2,x1,y1,x2,y2,null);
                        }
                    }
                    // 移動用イメージ
                    if(move_layer==layer){
                        // The move image is drawn whole through move_mt, not limited to rect.
                        Composite move_c=AlphaComposite.SrcOver;
                        g.setComposite(move_c);
                        g.drawImage(vram_move, move_mt, null);
                    }
                }
            }
        }
    }
    // 表示されているレイヤー数を取得
    public int GetShowLayerNum(){
        int num=0;
        for(int i=0;i<layerlist.size();i++){
            VRAM_Layer layer=layerlist.get(i);
            if(layer!=null){
                if(layer.show_flg){
                    num++;
                }
            }
        }
        return num;
    }
    // レイヤーをまとめる
    // 複数のレイヤーがある
    // 表示されてない場合でもある
    public boolean CanMixLayer(boolean show_flg){
        // レイヤーが2枚以上ある
        if(GetLayerNum()<2){
            return false;
        }
        // 表示されてる場合は、表示されてるのが2枚以上ある
        if(show_flg){
            int num=GetShowLayerNum();
            if(num<2){
                return false;
            }
        }
        return true;
    }
    // レイヤーをミックスする
    public boolean MixLayer(boolean show_flg){
        DeleteMoveImage();
        BufferedImage mix_buff;
        // 表示されてるレイヤーのみをまとめる場合はARGB && 背景透明
        if(show_flg){
            mix_buff=new BufferedImage(width,height,BufferedImage.TYPE_INT_ARGB);
        }else{
            // TYPE_INT_RGB has no alpha channel, so the merged layer is opaque and areas nothing
            // covers stay at the zero (black) pixels of a new buffer.
            mix_buff=new BufferedImage(width,height,BufferedImage.TYPE_INT_RGB);
        }
        Graphics2D g=(Graphics2D)mix_buff.getGraphics();
        for(int i=layerlist.size()-1;i>=0;i--){
            VRAM_Layer layer=layerlist.get(i);
            if(layer!=null){
                if(layer.show_flg){
                    Composite c;
                    if(layer.use_alpha){
                        c=layer.GetComposite();
                    }else{
                        c=AlphaComposite.Src;
                    }
                    g.setComposite(c);
                    g.drawImage(layer.vram,0,0,null);
                }
            }
        }
        if(show_flg){
            // 表示されてるレイヤーのみをまとめる場合
            // 表示されているレイヤーだけ削除
            for(int i=layerlist.size()-1;i>=0;i--){
                VRAM_Layer layer=layerlist.get(i);
                if(layer!=null){
                    if(layer.show_flg){
                        if(layer!=current_layer){
                            // Removing from the end backwards keeps the indexes of entries not yet
                            // visited valid.
                            layerlist.remove(i);
                        }
                    }
                }
            }
            // レイヤーを挿入
            // 元カレントが表示してるレイヤーの場合はレイヤー内にイメージコピー
            // 元カレントが表示してないレイヤーの場合は新規レイヤー作成でレイヤー内にイメージコピー
            if(current_layer.show_flg==false){
                // The new layer goes above the hidden current layer and becomes current, so the
                // hidden layer survives and the merge lands in the new one.
                NewLayer(true);
            }
        }else{
            // 全レイヤーをまとめる場合、新規レイヤーを作成する
            layerlist.clear();
            NewLayer(false);

        }
        // The merged buffer replaces whatever NewLayer allocated, so the layer's buffer type
        // follows mix_buff.
        current_layer.vram=mix_buff;
        MakeCurrentLayerSmallImage();
        return true;
    }

    ////////////////////////////////////////
    // vramペン用
    public void SetDrawPenType(boolean n){
        drawpen_type=n;
    }

    // イメージ描き込み
    public void DrawPenVramRect(Rectangle rect){
        if(use_vram_pen==false){
            return;
        }
        if(vram_pen==null){
            return;
        }
        if(rect==null){
            return;
        }
        VRAM_Layer layer=GetCurrentLayer();
        if(layer==null){
            return;
        }
        BufferedImage image=layer.vram;
        if(image==null){
            return;
        }
        Graphics2D g=(Graphics2D)image.getGraphics();
        int x1=rect.x;
        int y1=rect.y;
        int x2=x1+rect.width;
        int y2=y1+rect.height;

        // ペン合成編集
        PenBlendComposite pen_c=new PenBlendComposite();
        g.setComposite(pen_c);
        g.drawImage(vram_pen,x1,y1,x2,y2,x1,y1,x2,y2,null);
        g.setComposite(layer.GetComposite());
    }
    // イメージ描き込みペンイメージ作成
    public void MakeVramPen(){
        // Unlike ResizeImage, only the pen buffer is reallocated.
        vram_pen=new BufferedImage(width,height,BufferedImage.TYPE_BYTE_GRAY);
        ClearVramPen();
    }
    public void ClearVramPen(){
        ClearVramPenRect(new Rectangle(0,0,width,height));
    }
    /**
     * In a gray buffer, black is 0, so clearing to black removes all pen coverage in rect.
     */
    public void ClearVramPenRect(Rectangle rect){
        Graphics2D g=(Graphics2D)vram_pen.getGraphics();
        g.setComposite(AlphaComposite.SrcOver);
        g.setColor(Color.BLACK);
        g.setBackground(Color.BLACK);
        g.clearRect(rect.x, rect.y, rect.width, rect.height);
    }
    /**
     * Both buffers are allocated together in ResizeImage with the same size and type, so the
     * raster copy matches pixel for pixel.
     */
    public void CopyDispVram(){
        vram_mix.copyData(vram_disp.getRaster());
    }

    private void SetNowBank(){
        if(now_bank==0){
            vram_view=vram_mix;
        }else{
            vram_view=vram_disp;
        }
    }
    // vram1に切り替え
    public void SetNowVram1(){
        now_bank=0;
        SetNowBank();
    }
    // vram2に切り替え
    public void SetNowVramDisp(){
        now_bank=1;
        SetNowBank();
    }

    // スクリーン座標をワールド座標に変換す
    public Point Screen2World(Point src,float view_scale){
        int x=(int)(src.x/view_scale);
        int y=(int)(src.y/view_scale);
        return new Point(x,y);
    }

    // VRAMクリア
    public void Clear(Color col){
        current_layer.Clear(col);
        PostPaint();
    }
    // 後の処理
    public void PostPaint(){
        MakeMixVram();
        CopyDispVram();
        SetNowVram1();
    }
    // レイヤーイメージの作成
    public void DrawCurrentLayerImage(Point pos,Image image){
        if(current_layer==null){
            return;
        }
        current_layer.DrawImage(pos,image);
        MakeCurrentLayerSmallImage();
        CopyDispVram();
        SetNowVram1();
    }
    // カレントのレイヤーイメージの取得
    public BufferedImage GetCurrentLayerImage(){
        if(current_layer==null){
            return null;
        }
        return current_layer.vram;
    }
    // カレントのレイヤーイメージの取得
    public BufferedImage GetCurrentLayerSmallImage(){
        if(current_layer==null){
            return null;
        }
        return current_layer.vram;	// 縮小なし
    }
    // カレントのレイヤーイメージにSMALLサイズイメージの作成
    public void MakeCurrentLayerSmallImage(){
        if(current_layer==null){
            return;
        }
        current_layer.MakeSmallImage();
    }
    // イメージ合成
    public BufferedImage GetMixImage(){
        return vram_mix;
    }
    // 色を取得
    public Color GetColor(Point pos){
        if(vram_mix==null){
            return Color.BLACK;
        }
        int n=vram_mix.getRGB(pos.x,pos.y);
        return new Color(n);
    }
    // 表示用Vramのグラフィクスを取得
    public Graphics2D GetDispGraphics(){
        return (Graphics2D)vram_disp.getGraphics();
    }
    public Graphics2D GetPenGraphics(){
        return (Graphics2D)vram_pen.getGraphics();
    }

    void SetVramPenFlg(boolean n){
        use_vram_pen=n;
    }
    void SetVramPenColor(Color n){
        pen_color=n;
    }

    // perelinnoise
    public static int[] GetPerlinNoiseImage(int width,int height,Color col1,Color col2,float frequency,float persistence ,int Number_Of_Octaves){
        int[] image=new int[width*height];

        int r1=col1.getRed();
        int g1=col1.getGreen();
        int b1=col1.getBlue();
        int a1=col1.getAlpha();
        int r2=col2.getRed();
        int g2=col2.getGreen();
        int b2=col2.getBlue();
        int a2=col2.getAlpha();

        for(int i=0;i<height;i++){
            for(int j=0;j<width;j++){
                float n=PerlinNoise.PerlinNoise_2D(j,i,frequency,persistence,Number_Of_Octaves);
                n=n*0.5f+0.5f;
                if(n<0){
                    n=0;
                }
                if(n>1){
                    n=1;
                }
                float m=1-n;
                int r=(int)(m*r2+n*r1);
                int g=(int)(m*g2+n*g1);
                int b=(int)(m*b2+n*b1);
                int a=(int)(m*a2+n*a1);
                int c=((a<<24)|(r<<16)|(g<<8)|(b));
                image[i*width+j]=c;
            }
        }

        return image;
    }

    // 2色でノイズ生成
    boolean FillNoise(Color col1,Color col2){
        VRAM_Layer layer=GetCurrentLayer();
        if(layer==null){
            return false;
        }
        float frequency=0.05f;
        float persistence=0.5f;
        int Number_Of_Octaves=4;
        frequency=(float)Math.random()*0.1f+0.1f;
        persistence=0.5f;

        int[] noise=GetPerlinNoiseImage(width,height,col1,col2,frequency,persistence,Number_Of_Octaves);
        BufferedImage image=new BufferedImage(width,height,BufferedImage.TYPE_INT_ARGB);
        image.setRGB(0, 0, width, height, noise, 0, width);

        Graphics2D g=GetCurrentDrawGraphics();
        SetClipShape(g);
        g.drawImage(image,0,0,null);
        return true;
    }

    /**
     * Returns a new Graphics2D on the current layer's buffer, or null when there is none.
     */
    public Graphics2D GetCurrentDrawGraphics(){
        if(current_layer==null){
            return null;
        }
        Graphics2D vg=(Graphics2D)current_layer.vram.getGraphics();
        return vg;
    }
    // View用イメージの取得
    public BufferedImage GetViewImage(){
        return vram_view;
    }

    // 修飾子カスタム
    public final class PenBlendComposite implements Composite {
        PenBlendComposite(){
        }
        @Override
        public CompositeContext createContext(ColorModel srcColorModel,ColorModel dstColorModel,RenderingHints hints){
            return new PenBlendContext();
        }

        private class PenBlendContext implements CompositeContext {
            public PenBlendContext() {
                super();
            }
            @Override
            public void dispose() {
            }
            /**
             * Expects the gray pen raster as the source and INT ARGB as the destination, and
             * throws otherwise. It processes the overlapping area one row at a time.
             */
            @Override
            public void compose(Raster src,Raster dstIn,WritableRaster dstOut){
                if (src.getSampleModel().getDataType() != DataBuffer.TYPE_BYTE
                    || dstIn.getSampleModel().getDataType() != DataBuffer.TYPE_INT
                    || dstOut.getSampleModel().getDataType() != DataBuffer.TYPE_INT){
                    throw new IllegalStateException("Source and destination must store pixels as INT.");
                }
                int width = Math.min(src.getWidth(), dstIn.getWidth());
                int height = Math.min(src.getHeight(), dstIn.getHeight());

                int[] dstPixel = new int[4];
                byte[] srcPixels = new byte[width];
                int[] dstPixels = new int[width];

                for (int y = 0; y < height; y++){
                    src.getDataElements(0, y, width, 1, srcPixels);
                    dstIn.getDataElements(0, y, width, 1, dstPixels);

                    for (int x = 0; x < width; x++){
                        // dst pixels are stored in INT_ARGB format
                        // Our data buffer is one dimensional

                        // Get components of src pixel
                        int pixel = srcPixels[x];
                        // Masking turns the signed byte into coverage from 0 to 255.
                        int src_pix=(pixel & 0xFF);

                        // Get components of dst pixel
                        pixel = dstPixels[x];
                        dstPixel[0] = (pixel >> 16) & 0xFF;
                        dstPixel[1] = (pixel >>  8) & 0xFF;
                        dstPixel[2] = (pixel      ) & 0xFF;
                        dstPixel[3] = (pixel >> 24) & 0xFF;

                        int sr=pen_color.getRed();
                        int sg=pen_color.getGreen();
                        int sb=pen_color.getBlue();
                        int sa=pen_color.getAlpha();

                        int dr=dstPixel[0];
                        int dg=dstPixel[1];
                        int db=dstPixel[2];
                        int da=dstPixel[3];

                        // srcOverで合成
                        float a0 = (src_pix / 255.0f)*(sa / 255.0f);
                        if(a0>1){
                            a0=1;
                        }
                        sa=255;
                        float a1 = 1.0f - a0;
                        // a1 is already fixed, so zeroing a0 leaves every channel, alpha included,
                        // scaled by 1-a0; full coverage gives transparent black.
                        if(drawpen_type==false){
                            a0=0.0f;
                        }
                        // The float products are truncated to whole values before they are added
                        // and packed back into 8 bits.
                        int rr=(((byte)(sr * a0) & 0xFF) + ((byte)(dr * a1) &0xFF)) & 0xFF;
                        int rg=(((byte)(sg * a0) & 0xFF) + ((byte)(dg * a1) &0xFF)) & 0xFF;
                        int rb=(((byte)(sb * a0) & 0xFF) + ((byte)(db * a1) &0xFF)) & 0xFF;
                        int ra=(((byte)(sa * a0) & 0xFF) + ((byte)(da * a1) &0xFF)) & 0xFF;

                        dstPixels[x] = rr << 16 | rg << 8 | rb | ra << 24 ;
                    }
                    dstOut.setDataElements(0, y, width, 1, dstPixels);
                }
            }
        }
    }

    /**
     * A 0 to 255 factor read by every PenDrawComposite at compose time, so changing it affects
     * instances already created.
     */
    int pen_draw_alpha=255;

    /**
     * Builds pen coverage: the source alpha, scaled by pen_draw_alpha, is added to the destination
     * byte and capped at 255, so overlapping dabs accumulate. The source colour is ignored.
     */
    public final class PenDrawComposite implements Composite {
        PenDrawComposite(){
        }
        @Override
        public CompositeContext createContext(ColorModel srcColorModel,ColorModel dstColorModel,RenderingHints hints){
            return new PenDrawContext();
        }

        private class PenDrawContext implements CompositeContext {
            public PenDrawContext() {
                super();
            }
            @Override
            public void dispose() {
            }
            @Override
            public void compose(Raster src,Raster dstIn,WritableRaster dstOut){
                if (dstIn.getSampleModel().getDataType() != DataBuffer.TYPE_BYTE
                    || dstOut.getSampleModel().getDataType() != DataBuffer.TYPE_BYTE){
                    throw new IllegalStateException("Source and destination must store pixels as INT.");
                }
                int width = Math.min(src.getWidth(), dstIn.getWidth());
                int height = Math.min(src.getHeight(), dstIn.getHeight());

                int[] srcPixels = new int[width];
                byte[] dstPixels = new byte[width];

                for (int y = 0; y < height; y++){
                    src.getDataElements(0, y, width, 1, srcPixels);
                    dstIn.getDataElements(0, y, width, 1, dstPixels);

                    for (int x = 0; x < width; x++){
                        // src側アルファ値だけ取得、単純な加算（ただし255まで）
                        int src_pix=((srcPixels[x]>>24) & 0xFF);
                        // Source alpha 255 with pen_draw_alpha 128 gives 128; added to an existing
                        // 200, that caps at 255.
                        src_pix=src_pix*pen_draw_alpha/255;
                        int dst_pix=(dstPixels[x] & 0xFF);
                        int a=src_pix+dst_pix;
                        if(a>255){
                            a=255;
                        }
                        dstPixels[x]=(byte)a;
                    }
                    dstOut.setDataElements(0, y, width, 1, dstPixels);
                }
            }
        }
    }
    public Composite NewPenDrawComposite(){
        return new PenDrawComposite();
    }
    /**
     * alpha runs from 0 to 1 and is truncated to 0..255, so 0.5 gives 127. White makes the drawn
     * source fully opaque wherever the stroke covers.
     */
    public void SetPenDrawCompositeAlpha(Graphics2D vg,float alpha){
        int a=(int)(alpha*255.0f);
        pen_draw_alpha=a;
        vg.setColor(Color.WHITE);
        vg.setComposite(new PenDrawComposite());
    }

    /**
     * Crops the canvas to the selection bounds: it commits any move image, resizes the buffers,
     * crops each layer, recomposes, and then shifts the selection by the old origin. Bounds
     * (50,40,100,80) give a 100×80 canvas, with the selection now at (0,0).
     */
    public boolean CutOut(){
        Rectangle rect=GetSelectRect();
        if(rect==null){
            return false;
        }
        DeleteMoveImage();
        ResizeImage(rect.width,rect.height);
        for(int i=layerlist.size()-1;i>=0;i--){
            VRAM_Layer layer=layerlist.get(i);
            if(layer!=null){
                layer.CutOut(rect);
            }
        }
        // リピント
        Repaint();
        // 選択範囲も移動
        AffineTransform mt=new AffineTransform();
        mt.translate(-rect.x,-rect.y);
        MoveSelectShapeOnly(mt);
        return true;
    }
    // locate_type : xlocate+ylocate*3
    // Left=0  Center=1  Right=2  Top=0  Center=1  Bottom=2
    public boolean ResizeImageLocate(Dimension new_size,int locate_type,Color back_col){
        // Resizeした時のxyの位置を求める->xlocate<3
        int xlocate=locate_type%3;
        int ylocate=locate_type/3;
        // 新しい画像のxyの位置
        Point   new_pos=new Point(0,0);
        Rectangle   cut_rect=new Rectangle();
        int old_width=width;
        int old_height=height;
        int new_width=new_size.width;
        int new_height=new_size.height;

        if(old_width==new_width){
            cut_rect.width=old_width;
            cut_rect.x=0;
            new_pos.x=0;
        }else{
            if(old_width<new_width){
                cut_rect.width=old_width;
                cut_rect.x=0;
                switch(xlocate){
                    case 0:
                        new_pos.x=0;
                        break;
                    case 1:
                        new_pos.x=(new_width-old_width)/2;
                        break;
                    case 2:
                        new_pos.x=new_width-old_width;
                        break;
                }
            }else{
                cut_rect.width=new_width;
                new_pos.x=0;
                switch(xlocate){
                    case 0:
                        cut_rect.x=0;
                        break;
                    case 1:
                        cut_rect.x=(old_width-new_width)/2;
                        break;
                    case 2:
                        cut_rect.x=old_width-new_width;
                        break;
                }
            }
        }
        if(old_height==new_height){
            cut_rect.height=old_height;
            cut_rect.y=0;
            new_pos.y=0;
        }else{
            if(old_height<new_height){
                cut_rect.height=old_height;
                cut_rect.y=0;
                switch(ylocate){
                    case 0:
                        new_pos.y=0;
                        break;
                    case 1:
                        new_pos.y=(new_height-old_height)/2;
                        break;
                    case 2:
                        new_pos.y=new_height-old_height;
                        break;
                }
            }else{
                cut_rect.height=new_height;
                new_pos.y=0;
                switch(ylocate){
                    case 0:
                        cut_rect.y=0;
                        break;
                    case 1:
                        cut_rect.y=(old_height-new_height)/2;
                        break;
                    case 2:
                        cut_rect.y=old_height-new_height;
                        break;
                }
            }
        }

        // Layers are resized first; ResizeImage then updates the size and leaves the mix blank
        // until it is recomposed.
        for(int i=0;i<layerlist.size();i++){
            VRAM_Layer layer=layerlist.get(i);
            if(layer!=null){
                layer.ResizeImageLocate(cut_rect,new_size,new_pos,back_col);
            }
        }
        ResizeImage(new_width,new_height);
        return true;
    }
    /**
     * Passes the new size and type on to every layer, then reallocates the canvas buffers at that
     * size without recomposing.
     */
    boolean ResolutionImage(Dimension new_size,int type){
        int new_width=new_size.width;
        int new_height=new_size.height;

        for(int i=0;i<layerlist.size();i++){
            VRAM_Layer layer=layerlist.get(i);
            if(layer!=null){
                layer.ResolutionImage(new_size,type);
            }
        }
        ResizeImage(new_width,new_height);
        return true;
    }
}
