/*
 * Turns a photo list response into MyPhotoBean entries and reports them through
 * SendNotice.postPhotoList, tagged with the size type given at construction. Each entry keeps its
 * original path. Its thumbnail path has a size suffix inserted before the file extension. A
 * "state" other than 1, a missing "state", or any transport or parse failure reports failure with
 * no list.
 */
package cn.zenrevik.show.mod.userinfo;

import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.show.base.bean.MyPhotoBean;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserPhotoInfoHandle extends BaseUserMgrHandle {
	
	/**
	 * A null value is allowed, and the suffix then defaults to "xxl".
	 */
	private final PhotoSizeType sizeType;
	
	public UserPhotoInfoHandle(PhotoSizeType sizeType){
  		this.sizeType = sizeType;
  	}
	
	@Override
	public void onResult(HttpResult result) {
		
		List<MyPhotoBean> photoList = new ArrayList<MyPhotoBean>();
		
	    if (result == null || !result.isOk() || result.data == null) {
	    	SendNotice.postPhotoList(false, null, null, sizeType);
            return;
        }
	     String str = null;
	     try {
	         str = new String(result.data, "UTF-8");
	     } catch (UnsupportedEncodingException e) {
	         e.printStackTrace();
	         SendNotice.postPhotoList(false, null, null, sizeType);
	         return;
	     }
	      JSONObject json = null;
	      try {
	          json = new JSONObject(str);
	          // get throws JSONException when "state" is missing, and that leads to the failure
	          // notice below.
	          Integer state = (Integer)json.get("state");
	          if(state == 1){
	        	  JSONArray picJson = null;
		          try {
		        	  // A missing "pics" array is logged and leaves picJson null, which still
		        	  // reports success with an empty list.
		        	  picJson = json.getJSONArray("pics");
		          } catch (JSONException e) {
		        	  e.printStackTrace();
		          }
		          if (picJson != null && picJson.length()>0) {
		        	    int size = picJson.length();
		        		for(int i=0; i<size; i++){
		        			JSONObject obj = null;
		        			try {
		        				obj = (JSONObject) picJson.get(i);
		        			} catch (JSONException e) {
		        				e.printStackTrace();
		        			}
		        			// Entries that cannot be read, or whose path is the literal text
		        			// "null", are skipped. A missing path becomes an empty string and is
		        			// kept.
		        			if(obj != null && !"null".equals(obj.optString("path", ""))){
		        				// The last dot marks the extension, so a dot inside a folder name
		        				// before it does not matter.
		        				int index = obj.optString("path", "").lastIndexOf(".");
		        				int id = obj.optInt("id", 0);
		        				int viewCount = obj.optInt("vcnt", 0);
		        				StringBuffer buf = new StringBuffer(obj.optString("path", ""));
		        				String suffix = "xxl";
		        				if(sizeType != null){
		        					suffix = sizeType.getSuffix();
		        				}
		        				MyPhotoBean bean = new MyPhotoBean();
		        				bean.setPath(buf.toString());
		        				// size suffix goes in front of the file extension
		        				if(index >= 0) buf.insert(index, suffix);
		        				bean.setThumbPath(buf.toString());
		        				bean.setId(id);
		        				bean.setViewCount(viewCount);
		        				photoList.add(bean);
		        			}
		        		}
		        	}
	        		// Success is reported even when every entry was skipped and the list is empty.
	        		SendNotice.postPhotoList(true, photoList, null, sizeType);
	          }else{
	        	  SendNotice.postPhotoList(false, null, null, sizeType);
	          }
	      } catch (JSONException e) {
	          e.printStackTrace();
	          SendNotice.postPhotoList(false, null, null, sizeType);
	          return;
	      }
	}
}
