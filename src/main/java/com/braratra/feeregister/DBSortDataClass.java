/*
 * Sorts in-memory tables and lists into ascending order, in place, with nothing returned. A table
 * is a String[][] whose inner arrays are rows, ordered by one key column. Nine methods use a
 * two-way bubble pass that sweeps forward and then backward; they differ only in how two keys are
 * compared, whether by text, int, float, date or timestamp. One method uses insertion sort and one
 * uses quicksort. sort2D and sort2DDataStringQuick order rows by two columns: they sort the whole
 * table on the first column, then sort each run of equal first-column values on the second. Date
 * comparisons are handed to the DBDateUtility singleton; the class keeps no state of its own.
 */
package com.braratra.feeregister;

import java.util.Date;
import java.util.Vector;

public class DBSortDataClass
{
	/**
	 * Type codes that sort2D reads to choose a comparison for each key column; any other value
	 * skips that sort stage.
	 */
	public static final int STRING_TYPE = 0;
	public static final int DATE_TYPE = 1;
	
/**
 * Sorts the rows on column iCol by String.compareTo, which is case-sensitive and compares
 * character by character, so "B" comes before "a" and "10" before "9". Because swaps happen only
 * on a strict greater-than, rows with equal keys keep their relative order.
 */
static public void sortDataString(String sArr[][], int iCol)
{
	boolean bExchangeMade;
    int nLast, nMax;
    int j,i,i1;
    int col;
    String  sValue1,sValue2;
    // nMax is the upper end of the window still to be sorted; it shrinks by one each round as the
    // largest key settles at the end.
    nMax = sArr.length;
    // The width of each swap is taken from row 0, so the table needs at least one row and every
    // row must have at least nLast cells.
    nLast =  sArr[0].length;

    // i starts at -1 because the loop raises it before use; i is the lower end of the window,
    // which grows as the smallest key settles at the front.
    i = -1;
    while (i < nMax) {
            ++i;
            --nMax;
            bExchangeMade = false;
            // The forward sweep carries the largest key in [i, nMax] up to index nMax. For keys
            // c,a,b it gives a,c,b and then a,b,c.
            for (j = i; j < nMax; j++) {
                    sValue1 = sArr[j][iCol];
                    sValue2 = sArr[j+1][iCol];
                    if (sValue1.compareTo(sValue2)>0) {
                            // Rows are exchanged cell by cell, not by swapping references, so the
                            // row arrays stay at their slots and their contents move; sort2D
                            // relies on this.
                            for (col=0;col < nLast;col++) { /* Exchange rows j & j+1 */
                                    sValue1 = sArr[j][col];
                                    sArr[j][col] = sArr[j+1][col];
                                    sArr[j+1][col] = sValue1 ;
                            }

                            bExchangeMade = true;
                    }
            }
            // If the forward sweep made no exchange, the window is already in order and sorting
            // ends.
            if (!bExchangeMade)
                    break;
            // The backward sweep runs from nMax-1 down to i and carries the smallest key down to
            // index i. With the c,a,b example, the next round finds no exchange and stops.
            for (i1 = nMax; --i1 >= i; ) {
                    sValue1 = sArr[i1][iCol];
                    sValue2 = sArr[i1+1][iCol];

                    if (sValue1.compareTo(sValue2)>0) {
                            for (col=0;col < nLast;col++) { /* Exchanging rows i1 and i1+1 */
                                    sValue1 = sArr[i1][col];
                                    sArr[i1][col] = sArr[i1+1][col];
                                    sArr[i1+1][col] = sValue1;
                            }
                            bExchangeMade = true;
                    }
            }
            if (!bExchangeMade)
                    break;
    }
}

static public void sortDataStringInsertion(String [][]sArr,int iCol)
{

/*************************************************************************
            Insertion sort of the rows of sArr on column iCol.
            A copy of the current row is kept, rows to its left that
            are greater are moved one place right, and the copy is
            put into the gap left behind.
**************************************************************************/

    String []temp;
    String compValue;
    int i,j,i_elem,col;
    // The temp buffer is sized from row 0 once and reused for every insertion.
    int nCol = sArr[0].length;

    temp = new String[nCol];

	for (i = 0; i < sArr.length-1; i++) {
            i_elem = i+1; /* pick [i+1] element for comparision with left */

            compValue = sArr[i_elem][iCol];
            for(col=0;col < sArr[i_elem].length;col++) // hold a copy of the whole row being inserted
                    temp[col] = sArr[i_elem][col];

            // The scan moves left while the row's key is strictly greater than compValue, so equal
            // keys are never passed and the sort is stable. When the scan stops, j+1 is the gap.
            for (j = i_elem-1; j >= 0 &&
				 sArr[j][iCol].compareTo(compValue)>0; j--) {
                    /* Goes on searching for left insertion point for ith element
                         and moves the elements  right to give left insertion
                         point for ith element  */

                for (col =0;col < sArr[j].length;col++)
                    sArr[j+1][col] = sArr[j][col];

			}
			for(col=0;col < sArr[j+1].length;col++)
				sArr[j+1][col] = temp[col];

            // Progress is printed each time the index of the inserted row is a multiple of 1000.
            if (i_elem%1000 == 0)
                    System.out.println("Sorted " + i_elem + " Elements");
    }

}


/**
 * Quicksorts the whole table on iCol1, then walks it run by run and quicksorts each run of equal
 * iCol1 values on iCol2. An empty table passes through untouched.
 */
static public void sort2DDataStringQuick( String sArr[][], int iCol1, int iCol2)
{
	int l,r,c;
	l = 0;
	r = sArr.length - 1;

	sortDataStringQuick(sArr,l,r,iCol1);
	c = l;
	// sort each run of equal iCol1 values by iCol2
	while (l < sArr.length)
	{
		// For iCol1 values a,a,b, the scan from l=0 stops at c=2. After the step back, c=1 and
		// rows 0..1 are sorted. Then l=2, and the single-row run 2..2 is left alone because the
		// recursion needs iLow < iHigh.
		while (c<sArr.length && sArr[l][iCol1].equals(sArr[c][iCol1]))
			c++;
		c--;
		sortDataStringQuick(sArr,l,c,iCol2);
		l = c+1;
		c = l;
	}

}
/**
 * Recursive quicksort of rows iLow..iHigh inclusive on column iCol. Unlike the bubble sorts, it
 * does not keep equal keys in their original order.
 */
static public void sortDataStringQuick( String sArr[][], int iLow, int iHigh , int iCol)
{
	if (iLow < iHigh) {
		int partitionIndex = partition(sArr, iLow, iHigh, iCol);

		// The split index is included in the left half because this partition leaves rows ≤ pivot
		// at iLow..p and rows ≥ pivot after p, but does not place the pivot row at p.
		sortDataStringQuick(sArr, iLow, partitionIndex,iCol);
		sortDataStringQuick(sArr, partitionIndex + 1, iHigh, iCol);
	}
	return;
}

/**
 * Hoare-style partition around the key of the first row. It returns p such that every key at
 * iLow..p is ≤ the pivot key and every key at p+1..iHigh is ≥ it.
 */
static private int partition(String sArr[][], int iLow, int iHigh,int iCol) {
	// pivot holds the key String itself, not the cell, so later swaps that overwrite row iLow's
	// cells do not change the pivot.
	String pivot = sArr[iLow][iCol];
	int leftPtr = iLow - 1;
	int rightPtr = iHigh + 1;
    String[] temp;
	// Each scan stops on a key equal to the pivot, so the pivot row and later-swapped rows stop
	// the pointers from running past iLow..iHigh. For keys b,c,a: right stops at 2 and left at 0,
	// and the swap gives a,c,b. Then right stops at 0 and left at 1, and 0 is returned.
	while (true) {
		while (sArr[--rightPtr][iCol].compareTo(pivot) > 0);

		while (sArr[++leftPtr][iCol].compareTo(pivot) < 0);

		// Cells are swapped through a new buffer sized to the left row, so rows keep their
		// identity and only their contents move.
		if (leftPtr < rightPtr) {
			temp = new String[sArr[leftPtr].length];
			for(int x=0;x<sArr[leftPtr].length;x++)
			{
				String tempVal = sArr[leftPtr][x];
				temp[x] = tempVal;
			}
			for(int x=0;x<sArr[leftPtr].length;x++)
			{
				sArr[leftPtr][x] = sArr[rightPtr][x];

			}
			for(int x=0;x<sArr[leftPtr].length;x++)
			{
				sArr[rightPtr][x] = temp[x];

			}
		} else
			break;
	}
	return rightPtr;
}

/**
 * Same two-way sweep as sortDataString, but a pair is swapped only when neither cell is "-" and
 * compareDates(String,String) returns 1. A row whose cell is "-" therefore never moves, and no row
 * crosses it, so each stretch between "-" rows is sorted on its own.
 */
static public void sortDataDate(String sArr[][], int iCol)
{
	boolean bExchangeMade;
    int nLast, nMax;
    int j,i,i1;
    int col;
    String  sValue1,sValue2;
    nMax = sArr.length;
    nLast =  sArr[0].length;

    i = -1;
    while (i < nMax) {
            ++i;
            --nMax;
            bExchangeMade = false;
            for (j = i; j < nMax; j++) {
                    sValue1 = sArr[j][iCol];
                    sValue2 = sArr[j+1][iCol];
                    // The "-" tests come first, so compareDates is never called with a "-" cell.
                    if ((!(sValue1.equals("-"))) &&  (!(sValue2.equals("-")))  && DBDateUtility.getInstance().compareDates(sValue1,sValue2) == 1) {
                            for (col=0;col < nLast;col++) { /* Exchange rows j & j+1 */
                                    sValue1 = sArr[j][col];
                                    sArr[j][col] = sArr[j+1][col];
                                    sArr[j+1][col] = sValue1 ;
                            }

                            bExchangeMade = true;
                    }
            }
            if (!bExchangeMade)
                    break;
            for (i1 = nMax; --i1 >= i; ) {
                    sValue1 = sArr[i1][iCol];
                    sValue2 = sArr[i1+1][iCol];

                    if ((!(sValue1.equals("-"))) &&  (!(sValue2.equals("-")))  && DBDateUtility.getInstance().compareDates(sValue1,sValue2) == 1) {
                            for (col=0;col < nLast;col++) { /* Exchanging rows i1 and i1+1 */
                                    sValue1 = sArr[i1][col];
                                    sArr[i1][col] = sArr[i1+1][col];
                                    sArr[i1+1][col] = sValue1;
                            }
                            bExchangeMade = true;
                    }
            }
            if (!bExchangeMade)
                    break;
    }
}


/**
 * Like sortDataDate, but each cell is turned into a Date with convertFullDate and compared with
 * compareDates(Date,Date). Both cells are re-parsed on every comparison.
 */
static public void sortDataDateTimeStamp(String sArr[][], int iCol)
{
	boolean bExchangeMade;
    int nLast, nMax;
    int j,i,i1;
    int col;
    String  sValue1,sValue2;
    Date sDate1,sDate2;
    nMax = sArr.length;
    nLast =  sArr[0].length;

    i = -1;
    while (i < nMax) {
            ++i;
            --nMax;
            bExchangeMade = false;
            for (j = i; j < nMax; j++) {
                    sValue1 = sArr[j][iCol];
                    sValue2 = sArr[j+1][iCol];
                    // Conversion happens before the "-" test, so convertFullDate also receives "-"
                    // cells. Their Date results are never used because the test then fails.
                    sDate1  = DBDateUtility.getInstance().convertFullDate(sValue1);
                    sDate2 = DBDateUtility.getInstance().convertFullDate(sValue2);
                    if ((!(sValue1.equals("-"))) &&  (!(sValue2.equals("-")))  && DBDateUtility.getInstance().compareDates(sDate1,sDate2) == 1) {
                            for (col=0;col < nLast;col++) { /* Exchange rows j & j+1 */
                                    sValue1 = sArr[j][col];
                                    sArr[j][col] = sArr[j+1][col];
                                    sArr[j+1][col] = sValue1 ;
                            }

                            bExchangeMade = true;
                    }
            }
            if (!bExchangeMade)
                    break;
            for (i1 = nMax; --i1 >= i; ) {
                    sValue1 = sArr[i1][iCol];
                    sValue2 = sArr[i1+1][iCol];
                    sDate1  = DBDateUtility.getInstance().convertFullDate(sValue1);
                    sDate2 = DBDateUtility.getInstance().convertFullDate(sValue2);

                   if ((!(sValue1.equals("-"))) &&  (!(sValue2.equals("-")))  && DBDateUtility.getInstance().compareDates(sDate1,sDate2) == 1) {
                            for (col=0;col < nLast;col++) { /* Exchanging rows i1 and i1+1 */
                                    sValue1 = sArr[i1][col];
                                    sArr[i1][col] = sArr[i1+1][col];
                                    sArr[i1+1][col] = sValue1;
                            }
                            bExchangeMade = true;
                    }
            }
            if (!bExchangeMade)
                    break;
    }
}

/**
 * Sorts a one-dimensional String array with the same two-way sweep, swapping the elements
 * directly.
 */
static public void sortDataString(String []sArr)
{
	boolean bExchangeMade;
    int nMax;
    int j,i,i1;
    String  sValue1,sValue2;
    // An empty array is allowed here. The first round makes nMax -1, no sweep runs, and the loop
    // breaks. A single element ends the same way.
    nMax = sArr.length;
    i = -1;
    while (i < nMax) {
            ++i;
            --nMax;

            bExchangeMade = false;

            for (j = i; j < nMax; j++) {
                    sValue1 = sArr[j];
                    sValue2 = sArr[j+1];

                    if (sValue1.compareTo(sValue2)>0) {

                            sValue1 = sArr[j];
                            sArr[j] = sArr[j+1];
                            sArr[j+1] = sValue1 ;

                            bExchangeMade = true;
                    }
            }
            if (!bExchangeMade)
                    break;
            for (i1 = nMax; --i1 >= i; ) {
                    sValue1 = sArr[i1];
                    sValue2 = sArr[i1+1];
                    if (sValue1.compareTo(sValue2)>0) {
                             //Exchanging sArr[i1] and sArr[i1+1]
                            sValue1 = sArr[i1];
                            sArr[i1] = sArr[i1+1];
                            sArr[i1+1] = sValue1;
                            bExchangeMade = true;
                    }
            }
            if (!bExchangeMade)
                    break;
    }
}

/**
 * Same sweep on a Vector through elementAt and setElementAt. The sort as a whole does not hold the
 * Vector's lock, so other threads are only excluded call by call.
 */
static public void sortDataString(Vector<String> sArr)
{
	boolean bExchangeMade;
    int nMax;
    int j,i,i1;
    String  sValue1,sValue2;
    nMax = sArr.size();
    i = -1;
    while (i < nMax) {
            ++i;
            --nMax;

            bExchangeMade = false;

            for (j = i; j < nMax; j++) {
                    sValue1 = sArr.elementAt(j);
                    sValue2 = sArr.elementAt(j+1);

                    if (sValue1.compareTo(sValue2)>0) {

                            sValue1 = sArr.elementAt(j);
                            sArr.setElementAt(sArr.elementAt(j+1),j);
                            sArr.setElementAt(sValue1,j+1) ;

                            bExchangeMade = true;
                    }
            }
            if (!bExchangeMade)
                    break;
            for (i1 = nMax; --i1 >= i; ) {
                    sValue1 = sArr.elementAt(i1);
                    sValue2 = sArr.elementAt(i1+1);
                    if (sValue1.compareTo(sValue2)>0) {
                             //Exchanging elements i1 and i1+1
                            sValue1 = sArr.elementAt(i1);
                            sArr.setElementAt(sArr.elementAt(i1+1),i1);
                            sArr.setElementAt(sValue1,i1+1);
                            bExchangeMade = true;
                    }
            }
            if (!bExchangeMade)
                    break;
    }
}

/**
 * Same sweep on a plain int array, using the numeric > comparison.
 */
static public void sortDataInt(int[]sArr)
{
	boolean bExchangeMade;
    int nMax;
    int j,i,i1;
    int  iValue1,iValue2;
    nMax = sArr.length;
    i = -1;
    while (i < nMax) {
            ++i;
            --nMax;

            bExchangeMade = false;

            for (j = i; j < nMax; j++) {
                    iValue1 = sArr[j];
                    iValue2 = sArr[j+1];

                    if (iValue1 > iValue2) {

                            iValue1 = sArr[j];
                            sArr[j] = sArr[j+1];
                            sArr[j+1] = iValue1 ;

                            bExchangeMade = true;
                    }
            }
            if (!bExchangeMade)
                    break;
            for (i1 = nMax; --i1 >= i; ) {
                    iValue1 = sArr[i1];
                    iValue2 = sArr[i1+1];
                    if (iValue1 > iValue2) {
                             //Exchanging sArr[i1] and sArr[i1+1]
                            iValue1 = sArr[i1];
                            sArr[i1] = sArr[i1+1];
                            sArr[i1+1] = iValue1;
                            bExchangeMade = true;
                    }
            }
            if (!bExchangeMade)
                    break;
    }
}
/**
 * Sorts rows on column iCol by integer value rather than text, so "9" stays before "10". Each
 * comparison parses both cells again.
 */
static public void sortDataIntString(String sArr[][], int iCol)
{
	boolean bExchangeMade;
    int nLast, nMax;
    int j,i,i1;
    String  sValue1,sValue2;
    int col,iValue1,iValue2;
    nMax = sArr.length;
    nLast =  sArr[0].length;

    i = -1;
    while (i < nMax) {
            ++i;
            --nMax;
            bExchangeMade = false;
            for (j = i; j < nMax; j++) {
                    sValue1 = sArr[j][iCol];
                    sValue2 = sArr[j+1][iCol];
                    // Integer.parseInt throws NumberFormatException on a null cell, an empty cell
                    // or a non-integer cell. Any swaps already made stay in place.
                    iValue1 = Integer.parseInt(sValue1);
                    iValue2 = Integer.parseInt(sValue2);
                    if (iValue1 > iValue2) {
                            for (col=0;col < nLast;col++) { /* Exchange rows j & j+1 */
                                    sValue1 = sArr[j][col];
                                    sArr[j][col] = sArr[j+1][col];
                                    sArr[j+1][col] = sValue1 ;
                            }

                            bExchangeMade = true;
                    }
            }
            if (!bExchangeMade)
                    break;
            for (i1 = nMax; --i1 >= i; ) {
                    sValue1 = sArr[i1][iCol];
                    sValue2 = sArr[i1+1][iCol];

                   iValue1 = Integer.parseInt(sValue1);
                    iValue2 = Integer.parseInt(sValue2);
                    if (iValue1 > iValue2) {
                            for (col=0;col < nLast;col++) { /* Exchanging rows i1 and i1+1 */
                                    sValue1 = sArr[i1][col];
                                    sArr[i1][col] = sArr[i1+1][col];
                                    sArr[i1+1][col] = sValue1;
                            }
                            bExchangeMade = true;
                    }
            }
            if (!bExchangeMade)
                    break;
    }
}

/**
 * Sorts rows on column iCol by parsing the cells as float, parsing both cells again on each
 * comparison.
 */
static public void sortDataFloatString(String sArr[][], int iCol)
{
	boolean bExchangeMade;
    int nLast, nMax;
    int j,i,i1;
    String  sValue1,sValue2;
    int col;
    float iValue1,iValue2;
    nMax = sArr.length;
    nLast =  sArr[0].length;

    i = -1;
    while (i < nMax) {
            ++i;
            --nMax;
            bExchangeMade = false;
            for (j = i; j < nMax; j++) {
                    sValue1 = sArr[j][iCol];
                    sValue2 = sArr[j+1][iCol];
                    // Float.parseFloat throws on text it cannot parse. A cell reading "NaN"
                    // parses, but > is false both ways against NaN, so such a row is never swapped
                    // and nothing crosses it.
                    iValue1 = Float.parseFloat(sValue1);
                    iValue2 = Float.parseFloat(sValue2);
                    if (iValue1 > iValue2) {
                            for (col=0;col < nLast;col++) { /* Exchange rows j & j+1 */
                                    sValue1 = sArr[j][col];
                                    sArr[j][col] = sArr[j+1][col];
                                    sArr[j+1][col] = sValue1 ;
                            }

                            bExchangeMade = true;
                    }
            }
            if (!bExchangeMade)
                    break;
            for (i1 = nMax; --i1 >= i; ) {
                    sValue1 = sArr[i1][iCol];
                    sValue2 = sArr[i1+1][iCol];

                   iValue1 = Float.parseFloat(sValue1);
                    iValue2 = Float.parseFloat(sValue2);
                    if (iValue1 > iValue2) {
                            for (col=0;col < nLast;col++) { /* Exchanging rows i1 and i1+1 */
                                    sValue1 = sArr[i1][col];
                                    sArr[i1][col] = sArr[i1+1][col];
                                    sArr[i1+1][col] = sValue1;
                            }
                            bExchangeMade = true;
                    }
            }
            if (!bExchangeMade)
                    break;
    }
}


/**
 * Same row sort for a float table; the swap reuses sValue1 as its temporary.
 */
static public void sortDataFloat(float sArr[][], int iCol)
{
	boolean bExchangeMade;
    int nLast, nMax;
    int j,i,i1;
    float  sValue1,sValue2;
    int col;
    nMax = sArr.length;
    nLast =  sArr[0].length;

    i = -1;
    while (i < nMax) {
            ++i;
            --nMax;
            bExchangeMade = false;
            for (j = i; j < nMax; j++) {
                    sValue1 = sArr[j][iCol];
                    sValue2 = sArr[j+1][iCol];
                    if (sValue1 > sValue2) {
                            for (col=0;col < nLast;col++) { /* Exchange rows j & j+1 */
                                    sValue1 = sArr[j][col];
                                    sArr[j][col] = sArr[j+1][col];
                                    sArr[j+1][col] = sValue1 ;
                            }

                            bExchangeMade = true;
                    }
            }
            if (!bExchangeMade)
                    break;
            for (i1 = nMax; --i1 >= i; ) {
                    sValue1 = sArr[i1][iCol];
                    sValue2 = sArr[i1+1][iCol];

                    if (sValue1 > sValue2) {
                            for (col=0;col < nLast;col++) { /* Exchanging rows i1 and i1+1 */
                                    sValue1 = sArr[i1][col];
                                    sArr[i1][col] = sArr[i1+1][col];
                                    sArr[i1+1][col] = sValue1;
                            }
                            bExchangeMade = true;
                    }
            }
            if (!bExchangeMade)
                    break;
    }
}

/**
 * Two-key sort that picks the comparison per column from STRING_TYPE or DATE_TYPE. The primary
 * bubble sort is stable, and each run of equal iCol1 values is then sorted on iCol2.
 */
static public void sort2D(String sArr[][], int iCol1, int iCol2,int iCol1Type,int iCol2Type)
{
	// With STRING_TYPE or DATE_TYPE, sortDataString or sortDataDate reads sArr[0], so sArr needs
	// at least one row.
	if (iCol1Type == STRING_TYPE)
		sortDataString(sArr,iCol1);
	else if (iCol1Type == DATE_TYPE)
		sortDataDate(sArr,iCol1);
	System.out.println("Primary Sort completed");
	int a = 0;
	int b = 0;
	int i;
	// rows are shared with sArr, so sorting each run of equal iCol1 values in place sorts sArr
	for (i=1; i < sArr.length; i++)
	{
		// A run ends when the key at i differs from the one at i-1, making a..i-1 the run. For
		// iCol1 values a,a,b,c,c: at i=2 the run is 0..1, at i=3 the run 2..2 is skipped, and the
		// final run 3..4 is handled after the loop.
		if (!sArr[i][iCol1].equals(sArr[i-1][iCol1]))
		{
			b = i-1;
			// A run of one row is already in order, so only its start is moved on.
			if ((b-a) == 0)
			{
				a = i;
				continue;
			}

			// The inner arrays allocated here are replaced straight away by references to sArr's
			// own rows. Because the row sorts swap cell contents, sorting str reorders those rows
			// within sArr.
			String [][] str = new String[(b-a)+1][sArr[0].length];
			int c = 0;
			while (a<=b)
			{
				str[c] = sArr[a];
				c++; a++;
			}
			if (iCol2Type == STRING_TYPE)
			sortDataString(str,iCol2);
			else if (iCol2Type == DATE_TYPE)
			sortDataDate(str,iCol2);

			a = i;
		}
	}
	// After the loop i equals sArr.length, so b is the last row and the final run is a..b.
	b = i-1;
	if ((b-a) == 0) return;
	String [][] str = new String[(b-a)+1][sArr[0].length];
	int c = 0;
	while (a<=b)
	{
		str[c] = sArr[a];
		c++; a++;
	}
	if (iCol2Type == STRING_TYPE)
	sortDataString(str,iCol2);
	else if (iCol2Type == DATE_TYPE)
	sortDataDate(str,iCol2);

}
}
