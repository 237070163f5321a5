/*
 * Shows each key's fees for the date range in the launching intent, grouped by batch, with per-key
 * totals and a grand total. onCreate reads fee rows through DBManager and sums amounts into a
 * per-key table of batch totals. It then builds a sort key for each key with convertMonth, orders
 * the keys with sortDataString and lays out a scrolling TableLayout in code. When no rows come
 * back, showAlert opens a dialog whose OK button reaches onClick, which closes the activity.
 */
package com.braratra.feeregister;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.Hashtable;
import java.util.Vector;

public class TotalFeesScreen extends Activity implements DialogInterface.OnClickListener {
	/**
	 * Fractions of the usable width given to the first, second and third column; they add up to 1,
	 * so the three columns together span the screen.
	 */
	private float[] widgetWidthRatio = 	{ 0.5f, 0.25f, 0.25f };
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	
    	UIHelper.createHeader(this);
    	setTitle("Total Fees");

    	String fromDt = this.getIntent().getStringExtra("from_date");
    	String toDt = this.getIntent().getStringExtra("to_date");

    	DisplayMetrics displayMetrics = new DisplayMetrics();

    	getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
    	
    	int dispWidth = 0;
    	int dispHeight = 0;
    	
    	dispWidth = displayMetrics.widthPixels;
    	
    	dispHeight = displayMetrics.heightPixels;
    	
    	// The shorter side is used as the width so the columns match the portrait orientation that
    	// createHeader requests, even if the metrics were read in landscape.
    	if(dispWidth > dispHeight)
    		dispWidth = dispHeight;

    	int[] widWidths = new int[3];

    	// With a 480-pixel width this gives 240, 120 and 120 pixels; the int cast drops any
    	// fraction.
    	widWidths[0] = (int) (widgetWidthRatio[0] * dispWidth);
    	widWidths[1] = (int) (widgetWidthRatio[1] * dispWidth);
    	widWidths[2] = (int) (widgetWidthRatio[2] * dispWidth);

    	IconBuffer iconBuffer = IconBuffer.getIconBuffer(this);
		DBManager db = new DBManager(this);
		// Each row is read as key, amount, batch name; an amount that does not parse as a float
		// makes parseFloat below throw NumberFormatException.
		String fees[][] = db.getFeesDataFor(fromDt, toDt);

		
		// On no rows no content view is set and only the alert appears; its OK button finishes the
		// activity through onClick.
		if(fees.length == 0)
		{
			showAlert("No fees has been accrued yet!");
		}
		else
		{
			String[][] sortKeys;
			Hashtable dict = new Hashtable();
			// list keeps each distinct key once, in first-seen order; dict maps that key to a
			// Hashtable from batch name to the Float sum of its amounts.
			Vector list = new Vector();
			for(int i = 0;i < fees.length;i++)
			{
				String membId = fees[i][0];
				String amount = fees[i][1];
				String batchName = fees[i][2];
				if(!list.contains(membId))
				{
					list.addElement(membId);
				}
				Hashtable batchAmt= (Hashtable) dict.get(membId);
				if(batchAmt == null)
				{
					batchAmt = new Hashtable();
					dict.put(membId, batchAmt);
				}
				// Repeated key and batch pairs are summed: amounts "100" and "50" for the same
				// pair store 150.0.
				if(batchAmt.get(batchName) == null)
				{
					batchAmt.put(batchName, Float.parseFloat(amount));
				}
				else
				{
					Float fentry = (Float) batchAmt.get(batchName);
					fentry = fentry + Float.parseFloat(amount);
					batchAmt.put(batchName, fentry);
				}
			}

			sortKeys = new String[list.size()][2];

			for(int i = 0;i < list.size();i++)
			{
				String membName = (String) list.elementAt(i);
				// Text before the first comma is taken as a three-letter month; a key without a
				// comma makes indexOf return -1 and substring throw
				// StringIndexOutOfBoundsException.
				String mon = membName.substring(0, membName.indexOf(","));
				
				membName = membName.substring(membName.indexOf(",") + 1);
				membName = membName.trim();
				mon = convertMonth(mon);
				
				// The sort key is the trimmed remainder followed by the two-digit month, so "Mar,
				// 2014" becomes "201403", which orders by year then month as plain strings; an
				// unrecognised month appends "null".
				membName = membName + mon;
				
				// Column 0 keeps the key for display and for the dict lookup, column 1 holds the
				// sort key, and sortDataString swaps whole rows so the two stay paired.
				sortKeys[i][0] = (String) list.elementAt(i);
				sortKeys[i][1] = membName;
				
			}
			
			// Sorted ascending on column 1; the rendering loop below walks the array backwards, so
			// the largest sort key is shown first.
			sortDataString(sortKeys, 1);
			// The batch list from the database, not the batches found in the fee rows, decides
			// which batch rows appear; fees of a batch absent from it are neither shown nor
			// counted.
			String batches[] = db.getAllBatch();
			
			Typeface titleFace = Typeface.create("sans-serif-light",Typeface.BOLD);
			Typeface normalFace = Typeface.create("sans-serif-light",Typeface.NORMAL);
			

			ScrollView outerSv = new ScrollView(this);
			// A ScrollView accepts only one direct child, so all content goes into llOuter.
			this.setContentView(outerSv);

			LinearLayout llOuter = new LinearLayout(this);
			llOuter.setOrientation(LinearLayout.VERTICAL);
			

			
			outerSv.addView(llOuter);
			// add a TextView to show some message
			LinearLayout tfl = new LinearLayout(this);
			tfl.setOrientation(LinearLayout.HORIZONTAL);
			
			
			tfl.setPadding(iconBuffer.scaledValues(5), iconBuffer.scaledValues(15), iconBuffer.scaledValues(5), iconBuffer.scaledValues(15));
			llOuter.addView(tfl);
			
			TextView tvMsg = new TextView(this);
			tvMsg.setText("The total fees accrued between " + fromDt + " to " + toDt);
			tvMsg.setTypeface(normalFace);
			tvMsg.setTextSize(16);
			tvMsg.setTextColor(Color.BLACK);
			tfl.addView(tvMsg, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		
			
			
			
			LinearLayout llTab = new LinearLayout(this);
			llTab.setOrientation(LinearLayout.HORIZONTAL);
			llOuter.addView(llTab);
			TableLayout tLayout = new TableLayout(this);
			llTab.addView(tLayout);
			
			int g;
			float grandTotal=0;
			// Each key yields a header row with its name, "Total" and its sum, then one row per
			// batch, then a row holding a blank spacer.
			for(int i = sortKeys.length - 1;i >= 0;i--)
			{
				TableRow tRowMember = new TableRow(this);
				tLayout.addView(tRowMember);
				
				LinearLayout trMemberLayout = new LinearLayout(this);
				trMemberLayout.setOrientation(LinearLayout.HORIZONTAL);
				tRowMember.addView(trMemberLayout);
				
				Hashtable batchAmt = (Hashtable) dict.get(sortKeys[i][0]);
				TextView txtViewMemberName = new TextView(this);
				txtViewMemberName.setText(" " + sortKeys[i][0]);
				txtViewMemberName.setTypeface(titleFace);
				txtViewMemberName.setTextSize(16);
				txtViewMemberName.setTextColor(Color.BLACK);
				LinearLayout.LayoutParams memberNameParam = new LinearLayout.LayoutParams(widWidths[0] ,LayoutParams.WRAP_CONTENT);
				trMemberLayout.addView(txtViewMemberName, memberNameParam);
				float total = 0;
				for(g = 0;g < batches.length;g++)
				{
					// Batches named "Discontinued" get no row and add nothing to total or
					// grandTotal.
					if(batches[g].equals("Discontinued"))
					{
						
					}
					else
					{
						// A key with no fees in this batch still gets a row showing "0.0".
						String amt = "0.0";
						 if(batchAmt.get(batches[g]) != null)
							  amt = ((Float)batchAmt.get(batches[g])).toString();
					
						 total = total + Float.parseFloat(amt);
						 // grandTotal accumulates exactly the amounts added to each total, so it
						 // equals the sum of all totals shown.
						 grandTotal = grandTotal + Float.parseFloat(amt);
						 
						 TableRow tRowBatch = new TableRow(this);
						tLayout.addView(tRowBatch);
						
						LinearLayout trBatchLayout = new LinearLayout(this);
						trBatchLayout.setOrientation(LinearLayout.HORIZONTAL);
						tRowBatch.addView(trBatchLayout);
						
						TextView txtViewBatchName = new TextView(this);
						txtViewBatchName.setText(" " + batches[g]);
						txtViewBatchName.setTypeface(titleFace);
						txtViewBatchName.setTextSize(12);
						txtViewBatchName.setTextColor(Color.BLACK);
						LinearLayout.LayoutParams batchNameParam = new LinearLayout.LayoutParams(widWidths[0] ,LayoutParams.WRAP_CONTENT);
						trBatchLayout.addView(txtViewBatchName, batchNameParam);
						
						TextView txtViewAmt = new TextView(this);
						txtViewAmt.setText(amt);
						txtViewAmt.setTypeface(titleFace);
						txtViewAmt.setTextSize(12);
						txtViewAmt.setTextColor(Color.BLACK);
						LinearLayout.LayoutParams batchTotParam = new LinearLayout.LayoutParams(widWidths[1] ,LayoutParams.WRAP_CONTENT);
						trBatchLayout.addView(txtViewAmt, batchTotParam);
						
						
					}
				}
				TableRow tRowTotal = new TableRow(this);
				tLayout.addView(tRowTotal);
				
				LinearLayout trTotalLayout = new LinearLayout(this);
				trTotalLayout.setOrientation(LinearLayout.HORIZONTAL);
				tRowTotal.addView(trTotalLayout);
				
				// tRowTotal holds only this blank text, spacing one key's block from the next.
				TextView txtViewSpacer = new TextView(this);
				txtViewSpacer.setText(" ");
				txtViewSpacer.setTypeface(titleFace);
				txtViewSpacer.setTextSize(12);
				txtViewSpacer.setTextColor(Color.BLACK);
				LinearLayout.LayoutParams spacerParam = new LinearLayout.LayoutParams(widWidths[0] ,LayoutParams.WRAP_CONTENT);
				trTotalLayout.addView(txtViewSpacer, spacerParam);
				
				TextView txtViewTotalPrefix = new TextView(this);
				txtViewTotalPrefix.setText("Total");
				txtViewTotalPrefix.setTypeface(titleFace);
				txtViewTotalPrefix.setTextSize(16);
				txtViewTotalPrefix.setTextColor(Color.BLACK);
				LinearLayout.LayoutParams memberTotalPrefixParam = new LinearLayout.LayoutParams(widWidths[1] ,LayoutParams.WRAP_CONTENT);
				// Goes into the header row rather than the spacer row: total is known only after
				// the batch loop, while the header row was already placed above the batch rows.
				trMemberLayout.addView(txtViewTotalPrefix, memberTotalPrefixParam);
				
				
				TextView txtViewTotal = new TextView(this);
				txtViewTotal.setText(Float.toString(total));
				txtViewTotal.setTypeface(titleFace);
				txtViewTotal.setTextSize(16);
				txtViewTotal.setTextColor(Color.BLACK);
				LinearLayout.LayoutParams memberTotalParam = new LinearLayout.LayoutParams(widWidths[2] ,LayoutParams.WRAP_CONTENT);
				trMemberLayout.addView(txtViewTotal, memberTotalParam);
				
			}
		
			// Added after every key's block, so the grand total sits at the bottom of the table.
			TableRow tRowGrndTotal = new TableRow(this);
			tLayout.addView(tRowGrndTotal);
			
			LinearLayout trGrndTotalLayout = new LinearLayout(this);
			trGrndTotalLayout.setOrientation(LinearLayout.HORIZONTAL);
			tRowGrndTotal.addView(trGrndTotalLayout);
			
			TextView txtViewGrndTotal = new TextView(this);
			txtViewGrndTotal.setText(" Grand Total");
			txtViewGrndTotal.setTypeface(titleFace);
			txtViewGrndTotal.setTextSize(16);
			txtViewGrndTotal.setTextColor(Color.BLACK);
			LinearLayout.LayoutParams batchGrndTotalParam = new LinearLayout.LayoutParams(widWidths[0] ,LayoutParams.WRAP_CONTENT);
			trGrndTotalLayout.addView(txtViewGrndTotal, batchGrndTotalParam);
			
			
			TextView txtViewGrandTot = new TextView(this);
			txtViewGrandTot.setText(Float.toString(grandTotal));
			txtViewGrandTot.setTypeface(titleFace);
			txtViewGrandTot.setTextSize(16);
			txtViewGrandTot.setTextColor(Color.BLACK);
			LinearLayout.LayoutParams grndBatchTotParam = new LinearLayout.LayoutParams(widWidths[1] ,LayoutParams.WRAP_CONTENT);
			trGrndTotalLayout.addView(txtViewGrandTot, grndBatchTotParam);
			
				
		}

		// Result code 100 with an empty intent is set on both paths, before the alert's OK or the
		// back key closes the screen.
		setResult(100, new Intent());
    }
    
	// Cocktail sort of the rows by the given column
	public static void sortDataString(String[][] data, int columnIndex) 
	{
		
	   // data needs at least one row or data[0] throws ArrayIndexOutOfBoundsException; the caller
	   // only reaches here when fees is non-empty, so list has at least one key.
	   int size = data.length;
	   int dim = data[0].length;

	   boolean ex;
	   int last = -1;
	   // Each round narrows the unsorted window from both ends: the forward pass carries the
	   // largest remaining value up to index size, the backward pass carries the smallest down to
	   // index last. String.compareTo makes the order lexicographic by character code.
	   while(last < size)
	   {
		   last++;
		   size--;
		   ex = false;
		   
		   for(int i = 	last;i < size;i++)
		   {
			   if(data[i][columnIndex].compareTo(data[i + 1][columnIndex]) > 0)
			   {
				   ex = true;
				   for(int j = 0;j < dim;j++)
				   {
					   String temp = data[i][j];
					   data[i][j] = data[i + 1][j];
					   data[i + 1][j] = temp;
				   }
			   }
		   }
		   // A forward pass with no swap means the window is already in order, so the method stops
		   // early; for keys c, a, b the first forward pass gives a, b, c and the next round's
		   // forward pass finds nothing to swap and returns.
		   if(!ex)
			   return;

		   for(int i = size - 1;i >= last;i--)
		   {
			   if(data[i][columnIndex].compareTo(data[i + 1][columnIndex]) > 0)
			   {
				   ex = true;
				   for(int j = 0;j < dim;j++)
				   {
					   String temp = data[i][j];
					   data[i][j] = data[i + 1][j];
					   data[i + 1][j] = temp;
				   }
			   }
		   }
		   
	   }
	}

	/**
	 * Maps a case-sensitive English month abbreviation to its zero-padded two-digit number, so
	 * string order matches calendar order; any other text returns null.
	 */
	private String convertMonth(String month) {
		
		if(month.equals("Jan"))
			return "01";
		if(month.equals("Feb"))
			return "02";
		if(month.equals("Mar"))
			return "03";
		if(month.equals("Apr"))
			return "04";
		if(month.equals("May"))
			return "05";
		if(month.equals("Jun"))
			return "06";
		if(month.equals("Jul"))
			return "07";
		if(month.equals("Aug"))
			return "08";
		if(month.equals("Sep"))
			return "09";
		if(month.equals("Oct"))
			return "10";
		if(month.equals("Nov"))
			return "11";
		if(month.equals("Dec"))
			return "12";
		return null;
	}
		
	/**
	 * The positive button uses this activity as its listener, so pressing OK calls onClick below.
	 */
	private void showAlert(String msg) {
		AlertDialog.Builder alertBox = new AlertDialog.Builder(this);
		alertBox.setTitle("Message");
		alertBox.setMessage(msg);
		alertBox.setPositiveButton("OK", this);
		alertBox.setIcon(android.R.drawable.ic_dialog_alert);
		alertBox.create().show();
	}

	public void onClick(DialogInterface dialog, int which) {
		switch(which)
		{
			// BUTTON1 matches the positive button, so only OK closes the screen; dismissing the
			// dialog another way leaves the activity open.
			case AlertDialog.BUTTON1:
				finish();
		}
	}
	

	
}
