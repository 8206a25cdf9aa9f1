/*
 * Packs a VRAM canvas into a ZIP byte array and restores it again. MakeZIP calls MakeXML to
 * describe the canvas size and each layer's settings as Shift_JIS XML under the entry vram.txt,
 * then adds one PNG per layer image and per mask. Both PNG names are built from the layer's index.
 * MakeUNZIP reads every entry first: the XML rebuilds the layers through DecodeXML, and the PNGs
 * wait in a map keyed by entry name. Only after the whole archive is read are the images drawn
 * onto the layer at the matching index, so the order of entries in the ZIP does not matter.
 */
package sio29.upaint;

import java.awt.Point;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

//XMLデータ変換
//(Layerファイル読み込みなしでカウントだけ)
// XMLとLayerPNGをまとめてZIPで圧縮する:マスクも保存する
public class VRAM_XML {

	//XMLに記録:Attrとして
	static public void SetAttrStr(Element elem,String name,String value) {
		// A null value writes no attribute, so the matching GetAttr call later returns its
		// default.
		if(value == null) return;
		elem.setAttribute(name,value);
	}
	static public void SetAttrInt(Element elem,String name,int value) {
		elem.setAttribute(name,""+value);
	}
	static public void SetAttrBool(Element elem,String name,boolean b_flg) {
		// Booleans are stored as "1" or "0"; GetAttrBool treats any nonzero integer as true.
		int index = 0;
		if(b_flg) index = 1;
		elem.setAttribute(name,""+index);
	}
	static public void SetAttrFloat(Element elem,String name,float value) {
		elem.setAttribute(name,""+value);
	}

	//XMLからデータ読み出し:
	static public String GetAttrStr(Element elem,String name,String def) {
		if(elem.hasAttribute(name) == false){return def;}	//無ければデフォルト
		return elem.getAttribute(name);
	}
	static public int GetAttrInt(Element elem,String name,int def) {
		if(elem.hasAttribute(name) == false){return def;}
		// A value that is not a valid integer throws NumberFormatException instead of falling back
		// to the default.
		return Integer.parseInt(elem.getAttribute(name));
	}
	static public boolean GetAttrBool(Element elem,String name,boolean def) {
		if(elem.hasAttribute(name) == false){return def;}
		int value = Integer.parseInt(elem.getAttribute(name));
		if(value == 0) return false;
		return true;
	}
	static public float GetAttrFloat(Element elem,String name,float def) {
		if(elem.hasAttribute(name) == false){return def;}
		return Float.parseFloat(elem.getAttribute(name));
	}

	//XMLファイル名:ZIP内ファイル名指定
	static public String GetXMLFilename() {
		// The XML is stored under a .txt name; writer and reader both take it from here, so they
		// always agree.
		return "vram.txt";
	}

	//画像ファイル名
	static public String GetLayerVramFilename(int index) {
		return "layer_" + index + ".png";
	}
	static public String GetLayerMaskFilename(int index) {
		return "mask_" + index + ".png";
	}

	//Layer画像,Maskのファイル名チェック
	//{ ファイル名HEADER + インデックス値 + ファイル名EXT } 形式判定して数値返す
	static public int CheckFilename(String filename,String head,String ext) {
		// Example: "layer_12.png" with head "layer_" (6) and ext ".png" (4) has length 12, so
		// substring(6,8) is "12" and the result is 12.
		int head_len = head.length();
		int ext_len = ext.length();
		int len = filename.length();

		// Rejects names too short to hold both head and ext, so the substring bounds below never
		// cross.
		if(len < (head_len + ext_len)) {
			return -1;
		}
		if(filename.startsWith(head) == false) {
			return -1;
		}
		if(filename.endsWith(ext) == false) {
			return -1;
		}

		String num = filename.substring(head_len,len - ext_len);
		// A non-numeric or empty middle part, as in "layer_.png" or "layer_a.png", throws
		// NumberFormatException rather than returning -1.
		int index = Integer.parseInt(num);

		return index;
	}
	static public int CheckLayerVramFilename(String filename) {
		String head = "layer_";
		String ext = ".png";
		return CheckFilename(filename,head,ext);
	}
	static public int CheckLayerMaskFilename(String filename) {
		String head = "mask_";
		String ext = ".png";
		return CheckFilename(filename,head,ext);
	}

	//XMLにVRAMデータ情報書き出し
	static public byte[] MakeXML(VRAM vram) {
		try {
			//XML作成開始
			DocumentBuilderFactory dbfactory = DocumentBuilderFactory.newInstance();
			DocumentBuilder docbuilder = dbfactory.newDocumentBuilder();
			Document document = docbuilder.newDocument();

			//VRAM:VRAMデータ
			Element elem_vram = document.createElement("Vram");
			document.appendChild(elem_vram);
			//VRAM:キャンバス情報記録
			SetAttrInt(elem_vram,"width",vram.width);	//キャンバス幅
			SetAttrInt(elem_vram,"height",vram.height);	//キャンバスの高さ

			// Layers are written from the highest index down to 0, and each file name keeps its
			// original index.
			for(int i = vram.GetLayerNum() - 1;i >= 0;i--){
				VRAM_Layer layer = vram.GetLayer(i);
				if(layer == null) continue;

				//Layer:レイヤータグ
				Element elem_layer = document.createElement("Layer");
				//Layer情報記録
				SetAttrStr(elem_layer,"name",layer.name);
				SetAttrFloat(elem_layer,"alpha",layer.alpha);
				SetAttrBool(elem_layer,"show",layer.show_flg);
				SetAttrBool(elem_layer,"edit",layer.edit_flg);
				SetAttrStr(elem_layer,"blend",layer.blend_mode.name());

				//Layer画像ファイル名: 画像ファイル名自動設定
				if(layer.vram != null) {
					String layer_filename = GetLayerVramFilename(i);
					// Only records the name; DecodeXML never reads this attribute, and MakeUNZIP
					// matches images by layer position instead.
					SetAttrStr(elem_layer,"layer_filename",layer_filename);
				}
				//Mask画像ファイル名: 画像ファイル名自動設定
				if(layer.mask_vram != null) {
					String mask_filename = GetLayerMaskFilename(i);
					SetAttrStr(elem_layer,"mask_filename",mask_filename);
				}

				//Layerタグ追加
				elem_vram.appendChild(elem_layer);
			}

			//XML書き出し: Shift_JIS
			TransformerFactory tfactory = TransformerFactory.newInstance();
			Transformer transformer = tfactory.newTransformer();
			// The declared encoding must match the bytes the Transformer produces; the parser
			// reads it back from the XML prolog.
			transformer.setOutputProperty(OutputKeys.ENCODING,"Shift_JIS");
			// Indenting adds whitespace text nodes between tags, which DecodeXML skips with its
			// Element check.
			transformer.setOutputProperty(OutputKeys.INDENT,"yes");
			transformer.setOutputProperty(OutputKeys.METHOD,"xml");

			//保存
			ByteArrayOutputStream writer = new ByteArrayOutputStream();
			transformer.transform(new DOMSource(document), new StreamResult(writer));
			byte[] data = writer.toByteArray();
			return data;

		}catch(ParserConfigurationException e) {
			e.printStackTrace();
		}catch(TransformerException e) {
			e.printStackTrace();
		}

		// Returned when the parser or transformer cannot be configured; MakeZIP then returns null
		// too.
		return null;
	}

	//XMLからVRAMデータ情報構築:レイヤー情報だけ
	static public boolean DecodeXML(VRAM vram,byte[] data) {
		InputStream is = new ByteArrayInputStream(data);
		try {
			//XML作成開始
			DocumentBuilderFactory dbfactory = DocumentBuilderFactory.newInstance();
			//DOCTYPE・外部エンティティを受け付けない
			dbfactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl",true);
			// With the disallow-doctype feature on, any DOCTYPE makes parse throw, which the catch
			// below turns into false.
			dbfactory.setExpandEntityReferences(false);
			DocumentBuilder docbuilder = dbfactory.newDocumentBuilder();
			Document doc = docbuilder.parse(is);

			//Vramタグ読み込み
			Element elem_vram = doc.getDocumentElement();
			if( !elem_vram.getTagName().equals("Vram") ) {
				System.out.println("Error !!:not Vram tag");
				return false;
			}
			// A missing size falls back to 512 × 512.
			int width	= GetAttrInt(elem_vram,"width",512);		//VRAM：横サイズ
			int height	= GetAttrInt(elem_vram,"height",512);	//VRAM：縦サイズ
			// Resets the canvas before any NewLayer call, so the restored layers are built on a
			// canvas of the stored size.
			vram.InitVramSub(width,height);	//VRAM初期化

			//子ノードを読み出す
			NodeList children = elem_vram.getChildNodes();
			for(int i = 0;i < children.getLength();i++){
				Node child = children.item(i);
				if(!(child instanceof Element)) continue;

				//Layer読み出し
				Element elem_layer = (Element)child;
				String tag_name = elem_layer.getTagName();
				// Other element tags are ignored, so the file can carry extra elements.
				if(!tag_name.equals("Layer")) continue;

				VRAM_Layer layer = vram.NewLayer(true);

				//Layer情報復元
				String name = GetAttrStr(elem_layer,"name",null);
				if(name != null) layer.name = name;
				// Each missing attribute keeps the value the new layer already had from NewLayer.
				layer.alpha = GetAttrFloat(elem_layer,"alpha",layer.alpha);
				layer.show_flg = GetAttrBool(elem_layer,"show",layer.show_flg);
				layer.edit_flg = GetAttrBool(elem_layer,"edit",layer.edit_flg);
				String blend = GetAttrStr(elem_layer,"blend",null);
				// valueOf needs the exact constant name written by name() in MakeXML; a missing or
				// unknown blend attribute throws, and the catch returns false.
				BlendComposite.BlendingMode blend_mode = BlendComposite.BlendingMode.valueOf(blend);
				layer.blend_mode = blend_mode;
			}

		}catch(Exception ex) {
			ex.printStackTrace();
			return false;
		}

		return true;
	}

	//ZIPとして保存
	//XML + LayerPNGs + MaskPNGs
	static public byte[] MakeZIP(VRAM vram) {
		try {
			//XML生成
			byte[] xml_data = MakeXML(vram);
			if(xml_data == null) return null;

			//ZIP書き出し
			ByteArrayOutputStream writer = new ByteArrayOutputStream();
			ZipOutputStream zos = new ZipOutputStream(writer);

			//XMLをZIP書き出し
			ZipEntry ze = new ZipEntry( GetXMLFilename() );
			zos.putNextEntry(ze);
			// putNextEntry closes the previous entry by itself, so no closeEntry calls are needed
			// between entries.
			zos.write(xml_data,0,xml_data.length);

			//Layer-PNG / Mask-PNG書き出し
			for(int i = 0;i < vram.GetLayerNum();i++){
				VRAM_Layer layer = vram.GetLayer(i);
				if(layer == null) continue;

				//Layer-PNG画像
				if(layer.vram != null) {
					byte[] layer_data = UPaintTool.MakeSaveImageBytes(layer.vram);
					// A layer whose image cannot be encoded is left out of the archive; its XML
					// entry can still name the file.
					if(layer_data != null) {
						//PNGをZIP上に書き出し
						String layer_filename = GetLayerVramFilename(i);
						ZipEntry layer_ze = new ZipEntry(layer_filename);
						zos.putNextEntry(layer_ze);
						zos.write(layer_data,0,layer_data.length);
					}
				}

				//Mask-PNG画像
				if(layer.mask_vram != null) {
					byte[] mask_data = UPaintTool.MakeSaveImageBytes(layer.mask_vram);
					if(mask_data != null) {
						//PNGをZIP上に書き出し
						String mask_filename = GetLayerMaskFilename(i);
						ZipEntry mask_ze = new ZipEntry(mask_filename);
						zos.putNextEntry(mask_ze);
						zos.write(mask_data,0,mask_data.length);
					}
				}
			}

			// Closing writes the ZIP central directory; reading the bytes before this would give
			// an incomplete archive.
			zos.close();
			byte[] data = writer.toByteArray();
			return data;

		}catch(Exception ex) {
			ex.printStackTrace();
		}

		return null;
	}

	//ZIPファイルの中身を読み出し:byte[]で返す
	static public byte[] DecodeZipEntry(ZipInputStream zis) {
		try {
			ByteArrayOutputStream writer = new ByteArrayOutputStream();
			byte[] buff = new byte[1024];
			for(;;) {
				// read returns -1 at the end of the current entry, not the whole archive, so this
				// copies exactly one entry.
				int len = zis.read(buff);
				if(len < 0) break;
				writer.write(buff,0,len);
			}
			byte[] data = writer.toByteArray();
			return data;
		}catch(Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}

	//ZIP展開
	//XML + LayerPNGs + MaskPNGs
	static public boolean MakeUNZIP(VRAM vram,byte[] zip_data) {
		try {
			//ロードイメージ領域確保
			HashMap<String,BufferedImage> loadlayerlist = new HashMap<String,BufferedImage>();

			//ZIP読み出し
			ZipInputStream zis = new ZipInputStream(new ByteArrayInputStream(zip_data));
			// Entries are handled as they stream by; each branch must consume or skip its entry
			// before getNextEntry moves on.
			for(ZipEntry ze = zis.getNextEntry();ze != null;ze = zis.getNextEntry()) {
				//ディレクトリはパス(未対応)
				if(ze.isDirectory()) continue;
				String filename = ze.getName();

				//.XMLに一致
				if(filename.equals( GetXMLFilename() )) {
					//VRAM再構築
					byte[] data = DecodeZipEntry(zis);
					// A bad XML entry stops the whole load; images read so far are dropped.
					if(!DecodeXML(vram,data)) return false;
					continue;
				}
				//.Layer画像に一致
				int layer_index = VRAM_XML.CheckLayerVramFilename(filename);
				// The parsed index only tests the name's form; the image is stored under its full
				// file name. A repeated name overwrites the earlier image.
				if(layer_index >= 0) {
					//Layer-PNG読み込み
					BufferedImage image = UPaintTool.LoadImageFromInputStream(zis);
					// An entry that does not decode as an image is skipped, and that layer keeps
					// its blank image.
					if(image == null) continue;
					//Imageをリストに登録
					loadlayerlist.put(filename, image);
					continue;
				}
				//.Mask画像に一致
				int mask_index = VRAM_XML.CheckLayerMaskFilename(filename);
				if(mask_index >= 0) {
					//Mask-PNG読み込み
					BufferedImage image = UPaintTool.LoadImageFromInputStream(zis);
					if(image == null) continue;
					//Imageをリストに登録
					loadlayerlist.put(filename, image);
					continue;
				}

			}
			// If the archive had no vram.txt, the canvas was never reset, and the images below go
			// onto the layers that already existed.
			zis.close();


			//各レイヤーマップから同じファイル名の画像が読み込まれていたら追加
			for(int i = 0;i < vram.GetLayerNum();i++){
				VRAM_Layer layer = vram.GetLayer(i);
				if(layer == null) continue;

				//該当レイヤー画像をマップから取り出して登録
				String layer_filename = GetLayerVramFilename(i);
				String mask_filename  = GetLayerMaskFilename(i);

				BufferedImage layer_image = loadlayerlist.get(layer_filename);
				BufferedImage mask_image = loadlayerlist.get(mask_filename);

				// Images are drawn at the origin with no scaling; sizes are not checked against
				// the canvas.
				Point pos = new Point(0,0);

				//画像を追加
				if(layer_image != null) {
					layer.DrawImage(pos,layer_image);
				}
				if(mask_image != null) {
					// A mask buffer the size of the canvas is created before drawing, so the layer
					// has somewhere to receive the mask.
					layer.NewMaskImage(vram.width, vram.height);
					layer.DrawMaskImage(pos, mask_image);
				}
				// Runs for every non-null layer, whether or not an image was found for it.
				layer.MakeSmallImage();
			}

			// Called once, after all layers are filled in, not once per layer.
			vram.Repaint();

		}catch(Exception ex){
			ex.printStackTrace();
			// Any exception, including one while reading an image, makes the whole load return
			// false, even if the canvas was already partly rebuilt.
			return false;
		}

		return true;
	}

}
