package com.braratra.feeregister;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.StringTokenizer;
import java.util.Vector;

public class DataBackup 
{
	// Backs up data to SDCARD
	public String backupData(Activity activity)
	{
		String backupSuccessMessage="SUCCESS";
		FileOutputStream fileos=null;
		String backupDirPath=null;
		File backupDir=null;
		File backupFile=null;
		String backupFilePath=null;
		String[][] tableData=null;
		int i=0,j=0;
		DBManager dbman=null;

		try
		{
			// Check if SDCARD exists
			File sdcardFile=new File(Environment.getExternalStorageDirectory()+File.separator);
			
			// SDCARD does not exist
			if(sdcardFile.exists()==false)
			{
				backupSuccessMessage="SD Card not found. Backup not possible!";
				return backupSuccessMessage;
			}
			// SDCARD exists
			else
			{
				// Check if the backup directory exists
				backupDirPath=Environment.getExternalStorageDirectory()+File.separator+"fees_register_backup";
				backupDir=new File(backupDirPath);
				
				// If the backup directory name exists but is not a directory
				if(backupDir.exists()==true && backupDir.isDirectory()!=true)
				{
					backupSuccessMessage="A file "+backupDirPath+" already exist! Please rename the file and try again!";
					return backupSuccessMessage;
				}
				// If the backup directory does not exists then create it
				if(backupDir.exists()!=true)
				{
					// The result of mkdir is not checked; the next existence check catches a
					// failure and reports it.
					backupDir.mkdir();
				}
				// If the backup directory exists then backup the data
				if(backupDir.exists()==true && backupDir.isDirectory()==true)
				{
					// Files written from this path carry the "fees_data_" prefix, which is the
					// prefix restoreData lists.
					backupFilePath=backupDirPath+File.separator+"fees_data"+getFileTS()+".txt";
					
					// If the backup file already exists
					backupFile=new File(backupFilePath);
					if(backupFile.exists()==true)
					{
						backupSuccessMessage="A file "+backupFilePath+" already exist! Please rename the file and try again!";
						return backupSuccessMessage;	
					}
					// Backup file does not exists
					if(backupFile.exists()!=true)
					{
								// Retrieve student data from database
								fileos=new FileOutputStream(backupFile);
								dbman=new DBManager(activity);
								tableData=dbman.getAllDataFromTable("hns_student");
								// Write Student data to backup file
								fileos.write("{hns_student~\n".getBytes());
								for(i=0;i<tableData.length;i++)
								{
									for(j=0;j<tableData[i].length;j++)
									{
										if(j>0)fileos.write("^".getBytes());
										if(tableData[i][j]!=null)fileos.write(tableData[i][j].trim().getBytes());
										else fileos.write("--".getBytes());
									}	
									fileos.write("~\n".getBytes());
								}
								fileos.write("}\n".getBytes());
								
								// Retrieve fees data from database
								tableData=dbman.getAllDataFromTable("hns_fees");
								// Write Fees data to backup file
								fileos.write("{hns_fees~\n".getBytes());
								for(i=0;i<tableData.length;i++)
								{
									for(j=0;j<tableData[i].length;j++)
									{
										if(j>0)fileos.write("^".getBytes());
										if(tableData[i][j]!=null)fileos.write(tableData[i][j].trim().getBytes());
										else fileos.write("--".getBytes());
									}	
									fileos.write("~\n".getBytes());
								}
								fileos.write("}\n".getBytes());
								
								
								// Retrieve messages data from database
								tableData=dbman.getAllDataFromTable("hns_messages");
								// Write Messages data to backup file
								fileos.write("{hns_messages~\n".getBytes());
								for(i=0;i<tableData.length;i++)
								{
									for(j=0;j<tableData[i].length;j++)
									{
										if(j>0)fileos.write("^".getBytes());
										if(tableData[i][j]!=null)fileos.write(tableData[i][j].trim().getBytes());
										else fileos.write("--".getBytes());
									}	
									fileos.write("~\n".getBytes());
								}
								fileos.write("}\n".getBytes());
								
								
								// Retrieve class data from database
								tableData=dbman.getAllDataFromTable("hns_batch");
								// Write class data to backup file
								fileos.write("{hns_batch~\n".getBytes());
								for(i=0;i<tableData.length;i++)
								{
									for(j=0;j<tableData[i].length;j++)
									{
										if(j>0)fileos.write("^".getBytes());
										if(tableData[i][j]!=null)fileos.write(tableData[i][j].trim().getBytes());
										else fileos.write("--".getBytes());
									}	
									fileos.write("~\n".getBytes());
								}
								fileos.write("}\n".getBytes());
								
								
								// Retrieve codes data from database
								tableData=dbman.getAllDataFromTable("hns_codes");
								// Write codes data to backup file
								fileos.write("{hns_codes~\n".getBytes());
								for(i=0;i<tableData.length;i++)
								{
									for(j=0;j<tableData[i].length;j++)
									{
										if(j>0)fileos.write("^".getBytes());
										if(tableData[i][j]!=null)fileos.write(tableData[i][j].trim().getBytes());
										else fileos.write("--".getBytes());
									}	
									fileos.write("~\n".getBytes());
								}
								fileos.write("}\n".getBytes());
								
								
								// Retrieve attendance data from database
								tableData=dbman.getAllDataFromTable("hns_attendance");
								// Write attendance data to backup file
								fileos.write("{hns_attendance~\n".getBytes());
								for(i=0;i<tableData.length;i++)
								{
									for(j=0;j<tableData[i].length;j++)
									{
										if(j>0)fileos.write("^".getBytes());
										if(tableData[i][j]!=null)fileos.write(tableData[i][j].trim().getBytes());
										else fileos.write("--".getBytes());
									}	
									fileos.write("~\n".getBytes());
								}
								fileos.write("}\n".getBytes());
								
								// Retrieve student fees batch data from database
								tableData=dbman.getAllDataFromTable("hns_sbatch");
								// Write student feesbatch data to backup file
								fileos.write("{hns_sbatch~\n".getBytes());
								for(i=0;i<tableData.length;i++)
								{
									for(j=0;j<tableData[i].length;j++)
									{
										if(j>0)fileos.write("^".getBytes());
										if(tableData[i][j]!=null)fileos.write(tableData[i][j].trim().getBytes());
										else fileos.write("--".getBytes());
									}	
									fileos.write("~\n".getBytes());
								}
								fileos.write("}\n".getBytes());
														
								fileos.close();
					}
				}
				else
				{
					backupSuccessMessage="The backup directory "+backupDirPath+" could not be created. Backup not possible!";
					return backupSuccessMessage;
				}
			}
		}
		catch(Exception e)
		{
			// The stream is closed and the partial file removed, so no broken backup is listed
			if(fileos!=null)
			{
				try { fileos.close(); } catch(Exception ce) { }
				backupFile.delete();
			}
			backupSuccessMessage="Backup failed due to error :"+e;
			return backupSuccessMessage;
		}
		// Set the success message and return
		backupSuccessMessage="The backup file "+backupFilePath+" was created successfully!";
		return backupSuccessMessage;
	}
	
	// Restored database from backup
	public String restoreData(Activity activity)
	{
		
		String restoreSuccessMessage="SUCCESS";
		File backupDir=null;
		File[] files=null;
		String backupDirPath=null;
		StringTokenizer tokens=null;
		int i=0,j=0;
		String[][]  pathsdet=null;
		String numbers=null;
		StringBuffer numberList=null;
		Vector numbersVector=null;
		
		try
		{
			// Check if SDCARD exists
			File sdcardFile=new File(Environment.getExternalStorageDirectory()+File.separator);
			
			// SDCARD does not exist
			if(sdcardFile.exists()==false)
			{
				restoreSuccessMessage="SD Card not found. Restore not possible!";
				return restoreSuccessMessage;
			}
			// SDCARD exists
			else
			{
				// Backup directory path
				backupDirPath=Environment.getExternalStorageDirectory()+File.separator+"fees_register_backup";
				// Backup directory exists
				backupDir=new File(backupDirPath);
				if(backupDir.exists()==true && backupDir.isDirectory()==true)
				{
					// Get list of all backup files in directory
					files=backupDir.listFiles();
					if(files==null || files.length==0)
					{
						restoreSuccessMessage="Data backup directory fees_register_backup is empty";
						return restoreSuccessMessage;
					}
					else
					{
							pathsdet=new String[files.length][2];
							numbersVector=new Vector();
							for(i=0,j=0;i<files.length;i++)
							{
								if(files[i].getName().startsWith("fees_data_")==true)
								{
									numbers=files[i].getName();
									// The name is "fees_data_" plus the getFileTS suffix without
									// its leading underscore, e.g.
									// "fees_data_05_Mar_2024_09_07_03.txt" becomes
									// "05_Mar_2024_09_07_03". A matching name with fewer than six
									// underscore-separated parts makes nextToken throw, which ends
									// the whole listing through the catch.
									numbers=numbers.substring(new String("fees_data_").length(),numbers.indexOf("."));
									tokens=new StringTokenizer(numbers,"_");
									numberList=new StringBuffer("");
									numberList.append(tokens.nextToken());
									numberList.append(" ");
									numberList.append(tokens.nextToken());
									numberList.append(", ");
									numberList.append(tokens.nextToken());
									numberList.append(" ");
									numberList.append(tokens.nextToken());
									numberList.append(":");
									numberList.append(tokens.nextToken());
									numberList.append(":");
									numberList.append(tokens.nextToken());
									// Column 0 holds the "MM/dd/yyyy HH:MM:SS" form used as the
									// sort key and column 1 the display form "05 Mar, 2024
									// 09:07:03" that is shown to the user and later passed back to
									// restoreDataFromFile or deleteBackupFile.
									pathsdet[j][0]=convertFileTS(numberList.toString());
									pathsdet[j][1]=numberList.toString();
									j++;
								}
								
							}
							
							// Only the first j rows were filled, so the array is trimmed to drop
							// the null rows left by files that do not match the prefix before they
							// reach the sort.
							if(j!=files.length)
							{
								String[][] temppath=new String[j][2];
								System.arraycopy(pathsdet,0,temppath,0,j);
								pathsdet=temppath;
							}
														
							// Sort the backup file names by timestamp
							DBSortDataClass.sortDataDateTimeStamp(pathsdet, 0);
							
							for(i=0;i<pathsdet.length;i++)
							{
								numbersVector.addElement(pathsdet[i][1]);
							}
							
							// Display the list of backup files in directory for user to select
							if(numbersVector.size()==0)
							{
								restoreSuccessMessage="Data backup directory fees_register_backup has no backup files";
								return restoreSuccessMessage;
							}
							else
							{
								numberList=new StringBuffer("");
								for(i=0;i<numbersVector.size();i++)
								{
									if(i>0)numberList.append(";");
									numberList.append((String)numbersVector.elementAt(i));
								}
								
								// Display the list of files
								Intent intt=new Intent(activity.getApplicationContext(), BackupFileSelector.class);
								intt.putExtra("file_list", numberList.toString());
								// The restore itself happens later, when the selector returns
								// request code 400 and a chosen display timestamp. This method
								// then still returns "SUCCESS", which only means the list was
								// shown.
								activity.startActivityForResult(intt,400);
							}
					}
				}
				// Backup directory does not exists
				else 
				{
					restoreSuccessMessage="Data backup directory fees_register_backup does not exist";
					return restoreSuccessMessage;
				}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			restoreSuccessMessage="Restore failed due to error :"+e;
			return restoreSuccessMessage;
		}
		
		return restoreSuccessMessage;
	}
	
	// Deletes a backup file
	public boolean deleteBackupFile(String timeStamp,Activity activity)
	{
		File backupFile=null;
		String backupDirPath=null;
		try
		{
			backupDirPath=Environment.getExternalStorageDirectory()+File.separator+"fees_register_backup";
			// The timestamp is turned step by step into the backup file path
			timeStamp=timeStamp.replace(" ","_");
			timeStamp=timeStamp.replace(",","");
			timeStamp=timeStamp.replace(":","_");
			timeStamp=backupDirPath+File.separator+"fees_data_"+timeStamp+".txt";
			
			backupFile=new File(timeStamp);
			if(backupFile.exists()!=true)
			{
				Toast.makeText(activity, "The backup file "+timeStamp+" does not exist! Delete not possible!", Toast.LENGTH_LONG).show();
				return false;
			}
			backupFile.delete();
			
		}
		catch(Exception e)
		{
			Toast.makeText(activity, "The backup file "+timeStamp+" could not be deleted due to an error!", Toast.LENGTH_LONG).show();
			return false;
		}
		return true;
	}
	
	// Restore data from a backup file
	public String restoreDataFromFile(String timestamp,Activity activity)
	{
		String restoreSuccessMessage=null;
		String backupFilePath=null;
		FileInputStream fileread=null;
		File backupFile=null;
		byte[] filedata=null;
		String readString=null;
		String tableName=null;
		String columnData=null;
		String rowData=null;
		StringTokenizer tokens=null;
		StringTokenizer rowtokens=null;
		StringTokenizer columntokens=null;
		Vector columnVector=null;
		Vector rowVector=null;
		boolean addBatchAtt=false;
		int i=0,feesMonthIndex=-1;
		boolean addFM_FM=false,add_FMDate=false,add_FMToDate=false;
		boolean addJoinedOn=false,addStUC1=false,addStUC2=false,addStUC3=false;
		String fileTS=null;
		
		try
		{
			// Backup Directory Path
			backupFilePath=Environment.getExternalStorageDirectory()+File.separator+"fees_register_backup";
			// The same mapping as in deleteBackupFile, so the display timestamp chosen from the
			// list resolves to the same file name that backupData wrote.
			fileTS=timestamp.replace(" ","_");
			fileTS=fileTS.replace(",","");
			fileTS=fileTS.replace(":","_");
			backupFilePath=backupFilePath+File.separator+"fees_data_"+fileTS+".txt";
			
			backupFile=new File(backupFilePath);
			if(backupFile.exists()!=true)
			{
				restoreSuccessMessage="The backup file "+backupFilePath+" does not exist! Restore not possible!";
				return restoreSuccessMessage;
			}
			if(backupFile.exists()==true)
			{
				fileread=new FileInputStream(backupFile);
				// The whole file is read in one call. This assumes a single read fills the buffer
				// and that the file fits in an int-sized array.
				filedata=new byte[(int)backupFile.length()];
				fileread.read(filedata);
				readString=new String(filedata);
				fileread.close();
			}
			DBManager dbman=new DBManager(activity);
			
			// Recreate Database
			dbman.recreateDB();
			
			// Read the backup file table by table and restore into database
			tokens=new StringTokenizer(readString.trim(),"}");
			while(tokens.hasMoreElements())
			{
				columnData=(tokens.nextToken()).trim();
				
				// Get table Data
				rowtokens=new StringTokenizer(columnData,"~");
				tableName=(rowtokens.nextToken()).trim();
				// Drops the leading "{" of the block marker, leaving the plain table name.
				tableName=tableName.substring(1);
				
				// Get column names
				columnData=(rowtokens.nextToken()).trim();
				columntokens=new StringTokenizer(columnData,"^");
				columnVector=new Vector();
				while(columntokens.hasMoreTokens())
				{
					columnVector.addElement((columntokens.nextToken()).trim());
				}
				// Revision flags apply to the current table only
				addFM_FM=false;add_FMDate=false;add_FMToDate=false;feesMonthIndex=-1;
				addJoinedOn=false;addStUC1=false;addStUC2=false;addStUC3=false;
				// Check for a few revision specific data handling
				if(tableName.equals("hns_fees"))
				{
					// Backups from older schemas can lack newer columns. The missing names are
					// appended to the end of the column list, and every row gets matching values
					// appended in the same order further down, so columns and values stay aligned.
					if(columnVector.contains("fees_month_to")!=true)
					{
						// Get the index of current value of fees_month
						columnVector.addElement("fees_month_to");
						addFM_FM=true;
						for(i=0;i<columnVector.size();i++)
						{
							if(((String)columnVector.elementAt(i)).equals("fees_month")==true)
							{
								feesMonthIndex=i;
								// If the old header had no fees_month column, feesMonthIndex stays
								// -1 and elementAt throws for the first fees row.
								break;
							}
						}
					}
					if(columnVector.contains("fees_month_date")!=true)
					{
						columnVector.addElement("fees_month_date");
						add_FMDate=true;
					}
					if(columnVector.contains("fees_month_to_date")!=true)
					{
						columnVector.addElement("fees_month_to_date");
						add_FMToDate=true;
					}
				}
				else if(tableName.equals("hns_student"))
				{
					if(columnVector.contains("joined_on")!=true)
					{
						columnVector.addElement("joined_on");
						addJoinedOn=true;
					}
					if(columnVector.contains("usercol_one")!=true)
					{
						columnVector.addElement("usercol_one");
						addStUC1=true;
					}
					if(columnVector.contains("usercol_two")!=true)
					{
						columnVector.addElement("usercol_two");
						addStUC2=true;
					}
					if(columnVector.contains("usercol_three")!=true)
					{
						columnVector.addElement("usercol_three");
						addStUC3=true;
					}
				}
				else if(tableName.equals("hns_attendance"))
				{
					if(columnVector.contains("batch")!=true)
					{
						columnVector.addElement("batch");
						addBatchAtt=true;
					}
				}

				// Get rows of data for the table
				while(rowtokens.hasMoreTokens())
				{
					rowData=(rowtokens.nextToken()).trim();
					rowVector=new Vector();
					// split with a negative limit keeps empty values, so an empty field keeps its
					// column; backups write "--" for null values.
					for(String value : rowData.split("\\^",-1))
					{
						rowVector.addElement(value);
					}
					// Message MSG01 already exists in database, so update it
					if(tableName.equals("hns_messages")==true && rowVector.contains("MSG01")==true)
					{
						dbman.updateDataToTable(tableName,"msg_id","MSG01",columnVector,rowVector);
					}
					// For hns_codes table check if Fees exists
					else if(tableName.equals("hns_codes")==true )
					{
						if(rowVector.contains("Fees")==true)
						{
							dbman.updateDataToTable(tableName,"code_name","Fees",columnVector,rowVector);
						}
						else if(rowVector.contains("Class")==true)
						{
							dbman.updateDataToTable(tableName,"code_name","Class",columnVector,rowVector);
						}
						else if(rowVector.contains("Name")==true)
						{
							dbman.updateDataToTable(tableName,"code_name","Name",columnVector,rowVector);
						}
						else if(rowVector.contains("Default Date")==true)
						{
							dbman.updateDataToTable(tableName,"code_name","Default Date",columnVector,rowVector);
						}
						else if(rowVector.contains("User Defined One")==true)
						{
							dbman.updateDataToTable(tableName,"code_name","User Defined One",columnVector,rowVector);
						}
						else if(rowVector.contains("User Defined Two")==true)
						{
							dbman.updateDataToTable(tableName,"code_name","User Defined Two",columnVector,rowVector);
						}
						else if(rowVector.contains("User Defined Three")==true)
						{
							dbman.updateDataToTable(tableName,"code_name","User Defined Three",columnVector,rowVector);
						}
						else if(rowVector.contains("User One Enabled")==true)
						{
							dbman.updateDataToTable(tableName,"code_name","User One Enabled",columnVector,rowVector);
						}
						else if(rowVector.contains("User Two Enabled")==true)
						{
							dbman.updateDataToTable(tableName,"code_name","User Two Enabled",columnVector,rowVector);
						}
						else if(rowVector.contains("User Three Enabled")==true)
						{
							dbman.updateDataToTable(tableName,"code_name","User Three Enabled",columnVector,rowVector);
						}
						else if(rowVector.contains("User Display Fields")==true)
						{
							dbman.updateDataToTable(tableName,"code_name","User Display Fields",columnVector,rowVector);
						}
					}
					// For class table if discontinued batch exists then don't copy
					else if(tableName.equals("hns_batch")==true && rowVector.contains("Discontinued")==true)
					{
						// Do Nothing
					}
					else 
					{
						// If hns_fees table with no fees month to
						if(tableName.equals("hns_fees"))
						{
							// Old fees rows had no end month, so it is set to the start month,
							// copying the value at the position found in the header.
							if(addFM_FM==true) rowVector.addElement(rowVector.elementAt(feesMonthIndex));
							if(add_FMDate==true)rowVector.addElement("--");
							if(add_FMToDate==true)rowVector.addElement("--");
						}
						else if(tableName.equals("hns_student"))
						{
							if(addJoinedOn==true)rowVector.addElement("--");
							if(addStUC1==true) rowVector.addElement("--");
							if(addStUC2==true)rowVector.addElement("--");
							if(addStUC3==true)rowVector.addElement("--");
						}
						else if(tableName.equals("hns_attendance") && addBatchAtt==true)
						{
							rowVector.addElement("--");
						}						
						// Save Data to Database hns_students, hns_fees use for each row
						dbman.saveDataToTable(tableName,columnVector,rowVector);
					}
				}
			}
			// Add the batch values in students to the attendance table
			if(addBatchAtt==true) dbman.updateBatchAttendance();
		}
		catch(Exception e)
		{
			restoreSuccessMessage="Restore failed due to error :"+e;
			return restoreSuccessMessage;
		}
		
		// Set the success message and return
		restoreSuccessMessage="Data restore from file "+backupFilePath+" was completed successfully!";
		return restoreSuccessMessage;
	}
	
	// get the file timestamp
	private String getFileTS()
	{
		GregorianCalendar currentTS=new GregorianCalendar();
		String ts="";
		int date=0;
		int month=0;
		int hour=0;
		int min=0;
		int sec=0;
		
		
		date=currentTS.get(Calendar.DATE);
		// Produces a name like "_05_Mar_2024_09_07_03", with the day, hour, minute and second all
		// zero-padded to two digits. restoreData depends on exactly this underscore-separated
		// layout, and backup names differ only at one-second resolution, which is why a second
		// backup within the same second fails as "already exist".
		if(date<10)ts=ts+"_0"+(currentTS.get(Calendar.DATE))+"_";
		else ts=ts+"_"+(currentTS.get(Calendar.DATE))+"_";
		month=currentTS.get(Calendar.MONTH);
		switch(month)
		{
			case Calendar.JANUARY:
				ts=ts+"Jan_";
				break;		
			case Calendar.FEBRUARY:
				ts=ts+"Feb_";
				break;	
			case Calendar.MARCH:
				ts=ts+"Mar_";
				break;	
			case Calendar.APRIL:
				ts=ts+"Apr_";
				break;	
			case Calendar.MAY:
				ts=ts+"May_";
				break;	
			case Calendar.JUNE:
				ts=ts+"Jun_";
				break;	
			case Calendar.JULY:
				ts=ts+"Jul_";
				break;	
			case Calendar.AUGUST:
				ts=ts+"Aug_";
				break;	
			case Calendar.SEPTEMBER:
				ts=ts+"Sep_";
				break;	
			case Calendar.OCTOBER:
				ts=ts+"Oct_";
				break;	
			case Calendar.NOVEMBER:
				ts=ts+"Nov_";
				break;	
			case Calendar.DECEMBER:
				ts=ts+"Dec_";
				break;	
		}
			ts=ts+currentTS.get(Calendar.YEAR)+"_";
			hour=currentTS.get(Calendar.HOUR_OF_DAY);
			if(hour<10)ts=ts+"0"+currentTS.get(Calendar.HOUR_OF_DAY)+"_";
			else ts=ts+currentTS.get(Calendar.HOUR_OF_DAY)+"_";
			min=currentTS.get(Calendar.MINUTE);
			if(min<10)ts=ts+"0"+currentTS.get(Calendar.MINUTE)+"_";
			else ts=ts+currentTS.get(Calendar.MINUTE)+"_";
			sec=currentTS.get(Calendar.SECOND);
			if(sec<10)ts=ts+"0"+currentTS.get(Calendar.SECOND);
			else ts=ts+currentTS.get(Calendar.SECOND);
		return ts;
	}
		
	// Converts file date "dd Mon, yyyy HH:MM:SS" to "MM/dd/yyyy HH:MM:SS" format
	private String convertFileTS(String dateVal)
	{
				String dayVal=null;
				String yearVal=null;
				String timeVal=null;
				String monthVal=null;
				
				// Get the month val as integer
				dayVal=dateVal.substring(0,dateVal.indexOf(","));
				monthVal=dayVal.substring(dayVal.indexOf(" ")+1);
				monthVal=getMonthInt(monthVal);
				
				// Get day
				dayVal=dateVal.substring(0,dateVal.indexOf(" "));
				monthVal=monthVal+"/"+dayVal+"/";
				
				// Get Year
				yearVal=dateVal.substring( dateVal.indexOf(",")+2,  dateVal.indexOf(" ",dateVal.indexOf(",")+2));
				monthVal=monthVal+yearVal+" ";
				//Get the time value
				timeVal=dateVal.substring(dateVal.indexOf(yearVal)+yearVal.length()+1);
				monthVal=monthVal+timeVal;
				
				return monthVal;
	}
	// Get the month as integer value
	private String getMonthInt(String dateStr)
	{
		String month="";
		// An unrecognised abbreviation returns an empty string.
		if(dateStr.equals("Jan"))month="01";
		else if(dateStr.equals("Feb"))month="02";
		else if(dateStr.equals("Mar"))month="03";	
		else if(dateStr.equals("Apr"))month="04";	
		else if(dateStr.equals("May"))month="05";	
		else if(dateStr.equals("Jun"))month="06";	
		else if(dateStr.equals("Jul"))month="07";	
		else if(dateStr.equals("Aug"))month="08";	
		else if(dateStr.equals("Sep"))month="09";	
		else if(dateStr.equals("Oct"))month="10";
		else if(dateStr.equals("Nov"))month="11";	
		else if(dateStr.equals("Dec"))month="12";
		
		return month;

	}

}
