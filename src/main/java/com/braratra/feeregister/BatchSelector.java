/*
 * Shows the active batches as a grid of cards under a toolbar of Help, Student and Batch icons,
 * and sends taps on to other screens. onClick first stores the tapped view's tag in selViewTag.
 * The three toolbar ids open HelpScreen, UserDataScreen or BatchScreen. Any other view is treated
 * as a batch card, which needs READ_EXTERNAL_STORAGE before handleDisplayStudents opens Register
 * for that batch. The permission may arrive through a rationale dialog (showAlert, then the dialog
 * onClick) and then onRequestPermissionsResult, so selViewTag must survive until that point. A
 * long press on a card offers Update Batch, and some returning results restart this activity to
 * reload the list.
 */
package com.braratra.feeregister;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

public class BatchSelector extends Activity implements View.OnClickListener , DialogInterface.OnClickListener {   
    /**
     * Toolbar view ids. onClick checks the clicked view's id against these three first, and every
     * other view falls through to the batch-card path, so a new toolbar button needs its own id
     * check there.
     */
    private static final int ADD_STUDENT = Integer.MAX_VALUE - 2;
    private static final int ADD_BATCH = Integer.MAX_VALUE;
    private static final int HELP_ACTION = Integer.MAX_VALUE - 1;
    /**
     * Active batch names from DBManager. The adapter tags each card with its index in this array
     * as a decimal string, and both the context menu and handleDisplayStudents parse that tag back
     * into an index here.
     */
    private String batchList[] = null;
    private String selBatch = null;
    private int width = 0;
    /**
     * Index of the long-pressed card, set in onCreateContextMenu and read in
     * onContextItemSelected; it stays -1 until a context menu has been opened.
     */
    private int selBatchPos = -1;
    private Typeface fontNormal = Typeface.create("sans-serif-light",
            Typeface.NORMAL);
    
    /**
     * Which alert is showing, so the shared dialog listener knows what its OK button should do.
     */
    private String dialogMode = null;
    private final String ALERT_PERMISSION_READ = "permission_read";
    private final int PERMISSIONS_READ_EXTERNAL = 1001;
    /**
     * Tag of the last clicked view, or null for views without a tag, such as the toolbar icons. It
     * is kept in a field because the batch may be opened later from onRequestPermissionsResult,
     * after the permission flow.
     */
    private String selViewTag = null;
    
    /**Initializations
        @param Bundle savedInstanceState
        @return nothing
    */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
                
        DBManager manager = new DBManager(this);
        UIHelper.createHeader(this);        
        setTitle("Batches");
        // Keeps the shorter side of the display in width. For example, a 1080x1920 display gives
        // 1080 in both portrait and landscape.
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        width = metrics.widthPixels;

        if (width > metrics.heightPixels) {
            width = metrics.heightPixels;
        }
        IconBuffer buffer = IconBuffer.getIconBuffer(this);
        // Loaded before the grid adapter is built at the end of this method, and the adapter
        // shares this same array.
        batchList = manager.getAllActiveBatch();

        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        setContentView(content);
        //HELP MENU BEGIN
        LinearLayout part = new LinearLayout(this);        
        part.setOrientation(LinearLayout.HORIZONTAL);        
        part.setPadding(buffer.scaledValues(5), buffer.scaledValues(5), buffer.scaledValues(5), 0);
        part.setGravity(Gravity.RIGHT);
        content.addView(part);
        
        LinearLayout triggerPart = new LinearLayout(this);    
        triggerPart.setOrientation(LinearLayout.VERTICAL);
        part.addView(triggerPart);
        
        TextView option = new TextView(this);
        option.setText("Help");
        option.setTypeface(fontNormal);
        option.setTextColor(Color.BLACK);
        option.setGravity(Gravity.CENTER_HORIZONTAL);
        option.setTextSize(TypedValue.COMPLEX_UNIT_DIP,9);
        option.setPadding(0, 0, 0, 0);
        option.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        triggerPart.addView(option);
            
        ImageView trigger = new ImageView(this);    
        trigger.setPadding(buffer.scaledValues(5), 0, buffer.scaledValues(5), 0);
        // The id routes a click on this icon to the help branch of onClick; the label above it has
        // no listener.
        trigger.setId(HELP_ACTION);
        trigger.setImageBitmap(buffer.getIcon("helpsmall",this));
        trigger.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        trigger.setOnClickListener(this);
        triggerPart.addView(trigger);
        
        LinearLayout stuTriggerPart = new LinearLayout(this);    
        stuTriggerPart.setOrientation(LinearLayout.VERTICAL);
        part.addView(stuTriggerPart);
        
        TextView stuoption = new TextView(this);
        stuoption.setText("Student");
        stuoption.setTypeface(fontNormal);
        stuoption.setTextColor(Color.BLACK);
        stuoption.setGravity(Gravity.CENTER_HORIZONTAL);
        stuoption.setTextSize(TypedValue.COMPLEX_UNIT_DIP,9);
        stuoption.setPadding(0, 0, 0, 0);
        stuoption.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        stuTriggerPart.addView(stuoption);
        
        ImageView stuTrigger = new ImageView(this);    
        stuTrigger.setPadding(buffer.scaledValues(5), 0, buffer.scaledValues(5), 0);
        stuTrigger.setId(ADD_STUDENT);
        stuTrigger.setImageBitmap(buffer.getIcon("addstudent",this));
        stuTrigger.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        stuTrigger.setOnClickListener(this);
        stuTriggerPart.addView(stuTrigger);
        
        LinearLayout trigPart = new LinearLayout(this);    
        trigPart.setOrientation(LinearLayout.VERTICAL);
        part.addView(trigPart);
        
        TextView textOption = new TextView(this);
        textOption.setText("Batch");
        textOption.setTypeface(fontNormal);
        textOption.setTextColor(Color.BLACK);
        textOption.setGravity(Gravity.CENTER_HORIZONTAL);
        textOption.setTextSize(TypedValue.COMPLEX_UNIT_DIP,9);
        textOption.setPadding(0, 0, 0, 0);
        textOption.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        trigPart.addView(textOption);
        
        ImageView batchTrigger = new ImageView(this);    
        batchTrigger.setPadding(buffer.scaledValues(5), 0, buffer.scaledValues(5), 0);
        batchTrigger.setId(ADD_BATCH);
        batchTrigger.setImageBitmap(buffer.getIcon("addbatch", this));
        batchTrigger.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        batchTrigger.setOnClickListener(this);
        trigPart.addView(batchTrigger);
        //HELP MENU END
        
        LinearLayout polyLine = new LinearLayout(this);
        polyLine.setOrientation(android.widget.LinearLayout.HORIZONTAL);        
        content.addView(polyLine);
        polyLine.setPadding(buffer.scaledValues(5), 0, 
                buffer.scaledValues(5), 0);
        //Draw line
        ImageView line = new ImageView(this);
        line.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        line.setScaleType(ImageView.ScaleType.FIT_XY);
        line.setImageBitmap(buffer.getIcon("line", this));
        polyLine.addView(line);
        
        //Display batches
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(buffer.scaledValues(5), buffer.scaledValues(5), 
                buffer.scaledValues(5), 0);
        content.addView(layout,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 
          LinearLayout.LayoutParams.WRAP_CONTENT));
        
        TextView discontinued = new TextView(this);
        discontinued.setText("Discontinued batch contains all students marked inactive");
        discontinued.setTypeface(fontNormal);
        discontinued.setTextColor(Color.RED);
        discontinued.setTextSize(TypedValue.COMPLEX_UNIT_DIP,11);
        discontinued.setPadding(0, 0, 0, 0);
        discontinued.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        layout.addView(discontinued);
        
        GridView grid = new GridView(this);
        grid.setBackgroundColor(Color.WHITE);
        // The column count comes from IconBuffer, and the columns stretch to fill the row width.
        grid.setNumColumns(buffer.getNumBatchGridCols());
        grid.setColumnWidth(GridView.AUTO_FIT);
        grid.setVerticalSpacing(buffer.scaledValues(30));
        grid.setHorizontalSpacing(buffer.scaledValues(0));
        grid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        // false selects active mode, so each card also shows its pending count. This activity is
        // passed as context because the adapter casts it to Activity and View.OnClickListener for
        // card clicks and context menus.
        grid.setAdapter(new BatchViewAdapter(batchList, this,false));
        grid.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        layout.addView(grid);
    }
    
    /**
     * Builds the long-press menu for a batch card with a single Update Batch item (id 0) and
     * records which card it was opened for, so onContextItemSelected does not check which item was
     * chosen.
     */
    public void onCreateContextMenu(ContextMenu menu, View v,
            ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);             
        //Provide an update option.
        menu.add(0, 0, 0, "Update Batch");
        // Assumes v's tag is a decimal index. The adapter registers only the card images, and it
        // tags them that way.
        selBatchPos = Integer.parseInt(v.getTag().toString());
    }

    /**
     * Opens BatchScreen in Update mode for the batch at selBatchPos, with request code 300.
     * selBatch only carries the name into the intent and is cleared afterwards; returning true
     * marks the selection as handled.
     */
    public boolean onContextItemSelected(MenuItem item) { 
        boolean retVal = false;
        
        selBatch = batchList[selBatchPos];
        
        Intent intent = new Intent(this.getApplicationContext(),BatchScreen.class); 
        intent.putExtra("mode","Update");
        intent.putExtra("batch_name",selBatch);
        BatchSelector.this.startActivityForResult(intent,300);
        retVal = true;
        selBatch = null;
        
        return retVal;
    }
    
    /**Handle click on a toolbar icon or a batch image
    @param View view
    @return nothing
*/
    public void onClick(View view) {
        // Every click records the tag first. Batch cards carry their index (for example "3"),
        // while toolbar icons have no tag and leave null.
        if(view.getTag() != null) {
            selViewTag = view.getTag().toString();
        }
        else {
            selViewTag = null;
        }
        if(view.getId() == HELP_ACTION) {
            Intent intent = new Intent(getApplicationContext(),HelpScreen.class); 
            startActivity(intent);
            return;
        }
        if(view.getId() == ADD_STUDENT) {            
            Intent intent = new Intent(getApplicationContext(),UserDataScreen.class); 
                intent.putExtra("mode","New");
                startActivityForResult(intent,100);
            return;
        }
        
        
        if(view.getId() == ADD_BATCH) {            
            Intent intent = new Intent(getApplicationContext(),BatchScreen.class);
            intent.putExtra("mode","New"); 
                startActivityForResult(intent,300);
            return;
        }
        
        // Only batch cards reach this point. If the permission is granted the register opens at
        // once; otherwise the rationale dialog or the system request runs first, and
        // onRequestPermissionsResult continues from there.
        int permissionCheckRead = ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        if (permissionCheckRead != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.READ_EXTERNAL_STORAGE)) {
                // Shown when the system says a rationale is due; the request itself is sent only
                // after the user presses OK.
                explainReadPermission();
            } else {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                        PERMISSIONS_READ_EXTERNAL);
            }
        } else {
                handleDisplayStudents();
            }
        }
    
    /**
     * Opens Register in Active mode for the batch whose index is in selViewTag; for example, "2"
     * sends batchList[2]. Calling finish() removes this selector, so leaving the register does not
     * return to it.
     */
    private void handleDisplayStudents() {
        Intent intent = new Intent(getApplicationContext(),Register.class); 
        intent.putExtra("batch",batchList[Integer.parseInt(selViewTag)]);
        intent.putExtra("mode","Active"); 
        this.finish();
        startActivity(intent);
    }

    /**Handle the result coming back from the batch and student screens
     @param request, result, data
     @return nothing
    */
    protected void onActivityResult(int request, int result, Intent data) {
        // Acts on the result code, not the request code. A 300 result restarts only when the
        // returned ret_code extra is "success", while 100 always restarts. Restarting means
        // finishing this instance and starting a fresh one, whose onCreate rereads the batches and
        // counts.
        super.onActivityResult(request, result, data);
        if(result == 300) {
            // Reads ret_code through getExtras(), so a 300 result must come back with extras
            // holding that key.
            if(data.getExtras().get("ret_code").
                    toString().equals("success")) {                
                BatchSelector.this.finish();
                Intent intent = new Intent(BatchSelector.this.
                        getApplicationContext(),BatchSelector.class); 
                startActivity(intent);
            }
        }
        else if(result == 100) {
            BatchSelector.this.finish();
            Intent intent = new Intent(BatchSelector.this.
                    getApplicationContext(),BatchSelector.class); 
            startActivity(intent);
        }
    }
    
    /**
     * Text for the rationale dialog; the mode tag tells the dialog listener to request the
     * permission when OK is pressed.
     */
    private void explainReadPermission() {
        showAlert("The student profile images are stored in the device. " + "To enable the app to " +
                "access these images would you like to grant permission to the app to access files on" + " your device?",ALERT_PERMISSION_READ);
    }
    
    /**
     * Only an OK button is set, wired to this activity's dialog onClick. dialogMode is set before
     * the alert is shown so that listener can tell which alert it answers.
     */
    private void showAlert(String msg,String mode) {
        dialogMode = mode;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Message");
        builder.setMessage(msg);
        builder.setPositiveButton("OK", this);
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        AlertDialog alert = builder.create();        
        alert.show();  
    }
    
    /**
     * Runs for the OK button of any alert from showAlert. Only the read-permission mode asks the
     * system for READ_EXTERNAL_STORAGE, using the same request code that
     * onRequestPermissionsResult checks.
     */
    public void onClick(DialogInterface dialog, int which) {
        if(dialogMode.equals(ALERT_PERMISSION_READ)) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    PERMISSIONS_READ_EXTERNAL);
        }
    }
    
    /**
     * An empty grantResults, as when the request is interrupted, counts as a denial and shows the
     * toast. On a grant, the batch stored in selViewTag is opened.
     */
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case PERMISSIONS_READ_EXTERNAL: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    handleDisplayStudents();
                } else {
                    Toast.makeText(this, "Cannot show student register!", Toast.LENGTH_LONG).show();
                }
            }

        }
    }
}
