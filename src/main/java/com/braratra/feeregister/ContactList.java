/*
 * Lists the device's contacts that have phone numbers, sorted by name and filterable by a name
 * search, and returns the tapped number to the calling activity. onCreate loads every such contact
 * into a static Hashtable keyed by contact id, where each value is a Hashtable holding "name" and
 * comma-joined "mobile", "home", "work" and "other" numbers. createUI builds the header and search
 * row on its first call and then refills only the scroll view on each search. Tapping a number
 * label sets result code 100 with "name" and "phone" extras and closes the activity.
 */
package com.braratra.feeregister;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class ContactList extends Activity  implements OnClickListener
{

	/**
	 * Static, so it is shared by every instance of this activity; onCreate reloads it and onClick
	 * reloads it only if it is still null.
	 */
	private static Hashtable 				contacts = null;
	private Typeface 						font = Typeface.create("sans-serif-light", Typeface.BOLD);
	private Typeface 						fontNormal = Typeface.create("sans-serif-light", Typeface.NORMAL);
	/**
	 * Stays null until createUI first runs; createUI uses null here to decide whether to build the
	 * header and search row or just clear the list.
	 */
	private ScrollView 						scrView = null;
	/**
	 * Created once by the first createUI call and read by onClick on each search.
	 */
	private EditText 						searchInput = null;

	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// Keeps the soft keyboard hidden on entry even though the search field is the first
		// editable view.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		UIHelper.createHeader(this);
		setTitle("Select Contact");
		// The up arrow is handled by onOptionsItemSelected, which finishes the activity.
		getActionBar().setDisplayHomeAsUpEnabled(true);
		// Must run before createUI, which enumerates this table.
		contacts = getContacts();
		createUI(contacts, null);
	}

	/**
	 * searchTxt null lists every contact; otherwise only names containing it, ignoring case, are
	 * listed. The number labels it builds all use this activity as their click listener, as does
	 * the search button.
	 */
	private void createUI(Hashtable contacts, String searchTxt)
	{
		DisplayMetrics 							dm = new DisplayMetrics(); 
		int										width = 0;

		getWindowManager().getDefaultDisplay().getMetrics(dm);
		width = dm.widthPixels;
		// Uses the shorter screen side so the search row keeps the same widths in landscape.
		if (width > dm.heightPixels)
			width = dm.heightPixels;

		LinearLayout 							mainLayout = null, mainSubLayout = null;
		IconBuffer								iconBuffer = IconBuffer.getIconBuffer(this);
		TextView								label = null;
		ImageView								line = null;
		Button 									searchButton = null;
		int										cellWidth = 0;

		// mainLayout is only assigned in this branch, and the next scrView null test sees the same
		// value, so mainLayout is never null when the scroll view is added to it.
		if (scrView == null)
		{
			mainLayout = new LinearLayout(this);
			mainLayout.setOrientation(LinearLayout.VERTICAL);
			setContentView(mainLayout);

			mainSubLayout = new LinearLayout(this);
			mainSubLayout.setOrientation(LinearLayout.HORIZONTAL);
			mainSubLayout.setPadding(iconBuffer.scaledValues(5),iconBuffer.scaledValues(5),iconBuffer.scaledValues(5),0);
			mainLayout.addView(mainSubLayout);
			label = new TextView(this);
			label.setText("Contacts List");
			label.setTypeface(font);
			label.setTextColor(Color.BLACK);
			label.setTextSize(TypedValue.COMPLEX_UNIT_DIP,20);
			label.setPadding(0,0,0,iconBuffer.scaledValues(10));
			label.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			mainSubLayout.addView(label);

			mainSubLayout = new LinearLayout(this);
			mainSubLayout.setOrientation(LinearLayout.HORIZONTAL);
			mainSubLayout.setPadding(iconBuffer.scaledValues(5),iconBuffer.scaledValues(5),iconBuffer.scaledValues(5),0);
			mainLayout.addView(mainSubLayout);
			label = new TextView(this);
			label.setText("Tap on a mobile number to select it");
			label.setTypeface(fontNormal);
			label.setTextColor(Color.RED);
			label.setTextSize(TypedValue.COMPLEX_UNIT_DIP,11);
			label.setPadding(0,0,0,0);
			label.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			mainSubLayout.addView(label);

			mainSubLayout = new LinearLayout(this);
			mainSubLayout.setOrientation(LinearLayout.HORIZONTAL);
			mainLayout.addView(mainSubLayout);
			mainSubLayout.setPadding(iconBuffer.scaledValues(5),0,iconBuffer.scaledValues(5),0);
			line = new ImageView(this);
			line.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			line.setScaleType(ScaleType.FIT_XY);
			line.setImageBitmap(iconBuffer.getIcon("line", this));
			mainSubLayout.addView(line);

			mainSubLayout = new LinearLayout(this);
			mainSubLayout.setOrientation(LinearLayout.HORIZONTAL);
			mainSubLayout.setPadding(iconBuffer.scaledValues(5),iconBuffer.scaledValues(0),iconBuffer.scaledValues(5),iconBuffer.scaledValues(10));
			mainLayout.addView(mainSubLayout);

			searchInput = new EditText(this);
			searchInput.setTypeface(font);
			searchInput.setTextSize(TypedValue.COMPLEX_UNIT_DIP,15.0f);
			searchInput.setTextColor(Color.BLACK);
			searchInput.setHint("type name and tap search");
			searchInput.setHintTextColor(Color.GRAY);
			// For a 1080 pixel width, cellWidth is (1080 - 20) / 3 = 353, giving the input 706 and
			// the button 353 pixels.
			cellWidth = (width - 20)/3;
			searchInput.setLayoutParams(new LinearLayout.LayoutParams(2*cellWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
			mainSubLayout.addView(searchInput);

			searchButton = new Button(this);
			searchButton.setText("Search");
			searchButton.setLayoutParams(new LinearLayout.LayoutParams(cellWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
			mainSubLayout.addView(searchButton);
			searchButton.setOnClickListener(this);

			// Bottom line
			mainSubLayout = new LinearLayout(this);
			mainSubLayout.setOrientation(LinearLayout.HORIZONTAL);
			mainLayout.addView(mainSubLayout);
			mainSubLayout.setPadding(iconBuffer.scaledValues(5),0,iconBuffer.scaledValues(5),0);
			line = new ImageView(this);
			line.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			line.setScaleType(ScaleType.FIT_XY);
			line.setImageBitmap(iconBuffer.getIcon("line", this));
			mainSubLayout.addView(line);
		}

		// Create scroll view for contacts entry
		if (scrView == null)
		{
			scrView = new ScrollView(this);
			mainLayout.addView(scrView);
		}
		else
		{
			// A ScrollView accepts only one direct child, so the old contacts layout must go
			// before the new one is added below.
			scrView.removeAllViews();
		}

		// Place container for contacts
		LinearLayout contactsLayout = new LinearLayout(this);
		contactsLayout.setOrientation(LinearLayout.VERTICAL);
		scrView.addView(contactsLayout);

		// Populate contacts

		Enumeration 							contactEnum = contacts.keys();
		String 									key, name, mobile, home, work, other;
		Hashtable 								contact = null;
		final ArrayList 						contactList = new ArrayList();
		int										i;
		String 									labelText = null, numberStr = null;
		StringTokenizer 						splitter = null;
		// Maps each listed number to the name it was first listed under; being local, it restarts
		// empty on each search.
		Hashtable 								usedNumbers = new Hashtable();
		boolean									found = false;

		while (contactEnum.hasMoreElements())
		{
			key = (String) contactEnum.nextElement();
			contact = (Hashtable) contacts.get(key);
			name = (String) contact.get("name");
			// The "name:id" string sorts by name and keeps the id, so two contacts with the same
			// name stay separate entries.
			contactList.add(name + ":" + key);
		}

		// Alphabet sort contact list
		Collections.sort(contactList, new Comparator<String>() 
				{
			// The ":id" suffix takes part in the comparison, so equal names are ordered by their
			// ids as text: "Ann:12" comes before "ann:7" because '1' precedes '7'.
			public int compare(String contact1, String contact2) 
			{
				// ascending order
				return contact1.compareToIgnoreCase(contact2);
			}

		});

		// List contacts
		for (i=0; i<contactList.size(); i++)
		{
			key = (String)contactList.get(i);
			// Recovers the id as the text after the last colon, since a name may hold colons too.
			// The null check below skips the entry if that lookup finds no contact.
			key = key.substring(key.lastIndexOf(":") + 1);
			contact = (Hashtable)contacts.get(key);
			if (contact != null)
			{
				name = (String)contact.get("name");
				// A contact whose name does not contain the search text gets no views at all.
				if ((searchTxt == null) || (name.toLowerCase().indexOf(searchTxt.toLowerCase()) != -1))
				{
					mobile = (String)contact.get("mobile");
					home = (String)contact.get("home");
					work = (String)contact.get("work");
					other = (String)contact.get("other");

					mainSubLayout = new LinearLayout(this);
					mainSubLayout.setOrientation(LinearLayout.VERTICAL);
					mainSubLayout.setPadding(iconBuffer.scaledValues(5),iconBuffer.scaledValues(5),iconBuffer.scaledValues(5),0);
					contactsLayout.addView(mainSubLayout);
					label = new TextView(this);
					label.setText(name);
					label.setTypeface(font);
					label.setTextColor(Color.BLACK);
					label.setTextSize(TypedValue.COMPLEX_UNIT_DIP,18);
					label.setPadding(0,0,0,iconBuffer.scaledValues(5));
					label.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
					mainSubLayout.addView(label);

					// Tracks whether any number was listed for this contact
					found = false;

					// StringTokenizer skips empty tokens, so a stray comma adds no blank number.
					if (mobile != null)
					{
						splitter = new StringTokenizer(mobile,",");
						while (splitter.hasMoreElements())
						{
							numberStr = splitter.nextToken();
							// A number already listed under the same name, ignoring case, is
							// skipped; one listed under a different name is shown again. So a
							// number stored as both mobile and home appears once, as does the same
							// number on two contacts both named "Bob".
							if (usedNumbers.get(numberStr) == null)
							{
								usedNumbers.put(numberStr, name);
							}
							else
							{
								if (((String)usedNumbers.get(numberStr)).equalsIgnoreCase(name))
								{
									// The name heading stays for a later new number; it is
									// removed below if no number is listed for this contact.
									continue;
								}
							}
							// The prefix shows the phone type, but the tag set below holds only
							// the name and number, so the type is not returned.
							labelText = "Mobile: " + numberStr;
							label = new TextView(this);
							label.setText(labelText);
							label.setTypeface(fontNormal);
							label.setTextColor(Color.BLACK);
							label.setTextSize(TypedValue.COMPLEX_UNIT_DIP,16);
							label.setPadding(iconBuffer.scaledValues(20),iconBuffer.scaledValues(5),0,0);
							label.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
							mainSubLayout.addView(label);
							// The tag "name:number" is split at its last ":" in onClick into name
							// and phone.
							label.setTag(name+":"+numberStr);
							label.setOnClickListener(this);
							found = true;
						}
					}
					// Home numbers follow the same duplicate rule as mobile numbers, sharing
					// usedNumbers, so a number already shown as mobile is not repeated here.
					if (home != null)
					{
						splitter = new StringTokenizer(home,",");
						while (splitter.hasMoreElements())
						{
							numberStr = splitter.nextToken();
							if (usedNumbers.get(numberStr) == null)
							{
								usedNumbers.put(numberStr, name);
							}
							else
							{
								if (((String)usedNumbers.get(numberStr)).equalsIgnoreCase(name))
								{
									continue;
								}
							}
							labelText = "Home: " + numberStr;
							label = new TextView(this);
							label.setText(labelText);
							label.setTypeface(fontNormal);
							label.setTextColor(Color.BLACK);
							label.setTextSize(TypedValue.COMPLEX_UNIT_DIP,16);
							label.setPadding(iconBuffer.scaledValues(20),iconBuffer.scaledValues(5),0,0);
							label.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
							mainSubLayout.addView(label);
							label.setTag(name+":"+numberStr);
							label.setOnClickListener(this);
							found = true;
						}
					}
					if (work != null)
					{
						splitter = new StringTokenizer(work,",");
						while (splitter.hasMoreElements())
						{
							numberStr = splitter.nextToken();
							if (usedNumbers.get(numberStr) == null)
							{
								usedNumbers.put(numberStr, name);
							}
							else
							{
								if (((String)usedNumbers.get(numberStr)).equalsIgnoreCase(name))
								{
									continue;
								}
							}
							labelText = "Work: " + numberStr;
							label = new TextView(this);
							label.setText(labelText);
							label.setTypeface(fontNormal);
							label.setTextColor(Color.BLACK);
							label.setTextSize(TypedValue.COMPLEX_UNIT_DIP,16);
							label.setPadding(iconBuffer.scaledValues(20),iconBuffer.scaledValues(5),0,0);
							label.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
							mainSubLayout.addView(label);
							label.setTag(name+":"+numberStr);
							label.setOnClickListener(this);
							found = true;
						}
					}
					if (other != null)
					{
						splitter = new StringTokenizer(other,",");
						while (splitter.hasMoreElements())
						{
							numberStr = splitter.nextToken();
							if (usedNumbers.get(numberStr) == null)
							{
								usedNumbers.put(numberStr, name);
							}
							else
							{
								if (((String)usedNumbers.get(numberStr)).equalsIgnoreCase(name))
								{
									continue;
								}
							}
							labelText = "Other: " + numberStr;
							label = new TextView(this);
							label.setText(labelText);
							label.setTypeface(fontNormal);
							label.setTextColor(Color.BLACK);
							label.setTextSize(TypedValue.COMPLEX_UNIT_DIP,16);
							label.setPadding(iconBuffer.scaledValues(20),iconBuffer.scaledValues(5),0,0);
							label.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
							mainSubLayout.addView(label);
							label.setTag(name+":"+numberStr);
							label.setOnClickListener(this);
							found = true;
						}
					}

					// Bottom line
					if (found == true)
					{
						// Only contacts with at least one listed number get a divider. Otherwise
						// the else branch removes label, which is still the name heading because
						// no number label replaced it.
						LinearLayout lineLayout = new LinearLayout(this);
						lineLayout.setOrientation(LinearLayout.HORIZONTAL);
						mainSubLayout.addView(lineLayout);
						lineLayout.setPadding(0,iconBuffer.scaledValues(5),0,0);
						line = new ImageView(this);
						line.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
						line.setScaleType(ScaleType.FIT_XY);
						line.setImageBitmap(iconBuffer.getIcon("line", this));
						lineLayout.addView(line);
					}
					else
						mainSubLayout.removeView(label);
				}
			}
		}
	}

	/**
	 * Queries all contacts, skipping those with no display name or a HAS_PHONE_NUMBER of 0. For
	 * each remaining contact it queries its phone rows and appends each number, passed through
	 * UserDataScreen.formatMobileNumber, to the list for its type. Numbers of types other than
	 * home, mobile, other and work are dropped, so a contact with only such numbers keeps just its
	 * name and later shows no numbers.
	 */
	private Hashtable getContacts()
	{
		ContentResolver cr = getContentResolver();
		Cursor cur = cr.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
		Hashtable 								contacts = new Hashtable();
		String 									contactId, name, mobile, formattedNumber;
		Hashtable 								contact = null;
		Cursor 									phones = null;
		int										phoneType = 0;
		String 									phoneNumber;

		// With no rows the loop is skipped and an empty table is returned after closing the
		// cursor.
		if (cur.getCount() > 0) 
		{
			while (cur.moveToNext())
			{
				contactId = cur.getString(cur.getColumnIndex( ContactsContract.Contacts._ID ));
				name = cur.getString(cur.getColumnIndex( ContactsContract.Contacts.DISPLAY_NAME));
				if (name == null)
					continue;
				mobile = cur.getString(cur.getColumnIndex( ContactsContract.Contacts.HAS_PHONE_NUMBER ));

				if (mobile != null) 
				{				
					// The flag column is read as a string and parsed, so a value of 0 skips the
					// contact.
					if (Integer.parseInt(mobile) > 0) 
					{
						contact = new Hashtable();
						contact.put("name", name );
						// The contact is stored before its numbers are read; the puts below change
						// this same Hashtable, so the stored entry sees them.
						contacts.put(contactId, contact);

						phones = cr.query( ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[] { contactId }, null);

						while (phones.moveToNext()) 
						{
							phoneType = phones.getInt(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE));
							phoneNumber = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
							if (phoneNumber == null)
								continue;
							formattedNumber = UserDataScreen.formatMobileNumber(phoneNumber);

							switch (phoneType) 
							{
							case ContactsContract.CommonDataKinds.Phone.TYPE_HOME:
								// A second home number is appended after a comma, so two numbers
								// give "first,second", which createUI splits again with
								// StringTokenizer.
								if (contact.get("home") != null)
									contact.put("home", (String) contact.get("home") + "," + formattedNumber );
								else
									contact.put("home", formattedNumber);
								break;
							case ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE:
								if (contact.get("mobile") != null)
									contact.put("mobile", (String) contact.get("mobile") + "," + formattedNumber );
								else
									contact.put("mobile", formattedNumber);
								break;
							case ContactsContract.CommonDataKinds.Phone.TYPE_OTHER:
								if (contact.get("other") != null)
									contact.put("other", (String) contact.get("other") + "," + formattedNumber );
								else
									contact.put("other", formattedNumber);
								break;
							case ContactsContract.CommonDataKinds.Phone.TYPE_WORK:
								if (contact.get("work") != null)
									contact.put("work", (String) contact.get("work") + "," + formattedNumber );
								else
									contact.put("work", formattedNumber);
								break;
							}
						}
						// Each contact gets its own phones cursor, closed here before the next
						// contact is read.
						phones.close();
					}					
				}
			}
		}
		cur.close();
		return contacts;
	}

	/**
	 * Every menu item, including the up arrow, just closes the activity without setting a result.
	 */
	public boolean onOptionsItemSelected(MenuItem item)
	{
		finish();
		return true;
	}

	/**
	 * The search button is the only Button given this listener, so any other view reaching here is
	 * a number label carrying a "name:number" tag.
	 */
	public void onClick(View target)
	{
		InputMethodManager imm = null;
		Intent intent = null;
		View view = null;
		String searchText = null;

		if (target instanceof Button)
		{
			// Reloads the table if it is null, since createUI enumerates it.
			if (contacts == null)
				contacts = getContacts();
			if (searchInput.getText() != null)
			{
				searchText = searchInput.getText().toString();
				// Whitespace-only input counts as no filter and lists everyone. Other text is not
				// trimmed, so a leading space must match literally.
				if (searchText.trim().length() == 0)
					searchText = null;
			}
			createUI(contacts, searchText);

			// Hide soft keyboard
			view = getCurrentFocus();
			// The keyboard is hidden through the focused view's window token; with no focused view
			// it is left as it is.
			if (view != null)
			{  
				imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
			}
		}
		else
		{
			// The number follows the last colon, since a name may hold colons too
			String tag = target.getTag().toString();
			intent = new Intent();
			// For the tag "A:B:555", the name is "A:B" and the phone is "555".
			intent.putExtra("name", tag.substring(0, tag.lastIndexOf(":")));
			intent.putExtra("phone", tag.substring(tag.lastIndexOf(":") + 1));
			// The caller receives result code 100 with the chosen name and phone as extras.
			setResult(100,intent);
			finish();
		}
	}

}
