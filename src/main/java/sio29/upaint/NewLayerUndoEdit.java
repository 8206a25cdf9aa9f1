/*
 * Undo record for adding a layer. The constructor remembers the current layer index. Redo makes
 * that layer current again, creates a layer with VRAM.NewLayer and records the new layer's index.
 * Undo selects that index and deletes the layer.
 */
package sio29.upaint;

//新規レイヤー追加
class NewLayerUndoEdit extends UndoableEditBase
{
	int			old_current_layer ;
	int			new_layer_index ;

	public NewLayerUndoEdit( upaint p_upaint )
	{
		super( p_upaint ) ;
		
		VRAM				vram ;
		
		vram = this.GetCurrentVram() ;
		old_current_layer = vram.GetCurrentLayerIndex() ;
	}
	
    public String getPresentationName()
    {
        return "NewLayer";
    }
    
		
	public void redo( )
	{
		this.PrintRedo() ;
		VRAM 			vram ;
		VRAM_Layer		vlayer ;
		
		vram = this.GetCurrentVram() ;
		vram.SetCurrentLayerIndex( old_current_layer ) ;
		vlayer = vram.NewLayer( true ) ;
		new_layer_index = vram.GetLayerIndex( vlayer ) ;
		
		this.PostExecUndoRedo() ;
	}

	public void undo( )
	{
		this.PrintUndo() ;
		VRAM			vram ;
		
		vram = this.GetCurrentVram() ;
		vram.SetCurrentLayerIndex( new_layer_index ) ;
		vram.DeleteCurrentLayer() ;

		this.PostExecUndoRedo() ;
	}
}
