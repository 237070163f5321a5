/*
 * Builds one grid cell per batch name: a copy of the shared batch_icon bitmap with the name drawn
 * on it, followed by text rows for the name, the student count and, in active mode, the pending
 * count. Every view in a cell is tagged with the batch's index as a decimal string, and the
 * hosting activity parses that tag back into an index of its own list. The context must be an
 * Activity that implements View.OnClickListener, because card clicks and context menus are sent to
 * it. Each getView call builds a new cell and queries DBManager for the counts.
 */
package com.braratra.feeregister;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class BatchViewAdapter extends BaseAdapter {
    private String[] batchList = null;
    private Context context = null;
    /**
     * True for inactive batches: the card gets an "(Inactive)" label and no pending row.
     */
    private boolean inactiveBatches = false;
    
    public BatchViewAdapter(String[] batchList, Context context,boolean inactiveBatches) {
        this.batchList = batchList;
        this.context = context;
        this.inactiveBatches = inactiveBatches;
    }
    
    public int getCount() {       
        return batchList.length;
    }

    /**
     * Returns the position itself rather than the batch name, and getItemId returns 0 for every
     * position.
     */
    public Object getItem(int index) {
        return index;
    }

    public long getItemId(int index) {
        return 0;
    }

    public View getView(int index, View view, ViewGroup parent) {
        IconBuffer buffer = IconBuffer.getIconBuffer((Activity)context);
        String batchName = batchList[index];
        Bitmap bitmap = buffer.getIcon("batch_icon",(Activity)context);
        // The name is drawn on a mutable copy of the bitmap, so the shared icon from IconBuffer is
        // not changed.
        Bitmap batchIcon = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(batchIcon);
        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.BLACK);
        textPaint.setTextSize(buffer.scaledValues(10));
        // The positions of the name and the inactive label go through scaledValues, like the
        // paddings below. The label is drawn lower and further right than the name.
        canvas.drawText(batchName,buffer.scaledValues(16),
                buffer.scaledValues(23),textPaint);
        
        if(inactiveBatches) {canvas.drawText("(Inactive)",buffer.scaledValues(46),
                buffer.scaledValues(38),textPaint);}
        
        LinearLayout batchLayout = new LinearLayout(context);
        batchLayout.setTag(Integer.toString(index)); //We need to keep track of the selected image
        batchLayout.setOrientation(LinearLayout.VERTICAL);
        
        ImageView card = new ImageView(context);            
        card.setPadding(buffer.scaledValues(10),buffer.scaledValues(10), 
                buffer.scaledValues(0), buffer.scaledValues(0));
        // The card is the only view given the click listener and the context menu, so its tag is
        // the one BatchSelector reads.
        card.setTag(Integer.toString(index));
        card.setImageBitmap(batchIcon);            
        card.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 
                LinearLayout.LayoutParams.MATCH_PARENT));
        card.setOnClickListener((View.OnClickListener)context);
        ((Activity)context).registerForContextMenu(card);
        batchLayout.addView(card);      
            
        DBManager manager = new DBManager(context);            
        int count = manager.getStudentCountForBatch(batchList[index]);
        
        TextView batch = new TextView(context);
        batch.setTag(Integer.toString(index));
        batch.setText(batchName);
        batch.setTextSize(TypedValue.COMPLEX_UNIT_DIP,11);
        batch.setTextColor(Color.BLACK);
        batch.setGravity(Gravity.CENTER);
        batch.setPadding(buffer.scaledValues(2), 0, buffer.scaledValues(2), 0);
        batch.setMaxLines(1);
        // Each text row is as wide as the icon bitmap, so the centred labels line up under the
        // card.
        batch.setLayoutParams(new LinearLayout.LayoutParams(bitmap.getWidth(),LinearLayout.LayoutParams.WRAP_CONTENT));
        batchLayout.addView(batch);
        
        TextView studentCount = new TextView(context);                
        studentCount.setTag(Integer.toString(index));
        studentCount.setText("Students: "+count);
        studentCount.setTextSize(TypedValue.COMPLEX_UNIT_DIP,11);
        studentCount.setTextColor(Color.BLACK);
        studentCount.setGravity(Gravity.CENTER);
        studentCount.setPadding(buffer.scaledValues(2), 0, buffer.scaledValues(2), 0);
        studentCount.setLayoutParams(new LinearLayout.LayoutParams(bitmap.getWidth(),LinearLayout.LayoutParams.WRAP_CONTENT));
        batchLayout.addView(studentCount);
        
        // Pending is the length of the array getDefaulterStudents returns for this batch; inactive
        // batches skip this query and the row.
        if(!inactiveBatches) {
            int defaultersCount = manager.getDefaulterStudents(batchList[index]).length;
        
            TextView defaulters = new TextView(context);                
            defaulters.setTag(Integer.toString(index));
            defaulters.setText("Pending: "+defaultersCount);
            defaulters.setTextSize(TypedValue.COMPLEX_UNIT_DIP,11);
            defaulters.setTextColor(Color.BLACK);
            defaulters.setGravity(Gravity.CENTER);
            defaulters.setPadding(buffer.scaledValues(2), 0, buffer.scaledValues(2), 0);
            defaulters.setLayoutParams(new LinearLayout.LayoutParams(bitmap.getWidth(),LinearLayout.LayoutParams.WRAP_CONTENT));
            batchLayout.addView(defaulters);
        }
        
        return batchLayout;
    }
}
