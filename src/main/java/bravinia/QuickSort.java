/*
 * Sorts SortElement arrays or Vectors in place into ascending order of compare, using a recursive
 * quicksort with the middle element as pivot. The public quickSort methods skip lengths 0 and 1
 * and sort the whole range, and the array and Vector versions run the same steps.
 */
package bravinia;

import java.util.Vector;

public final class QuickSort {
    private static final void swap(SortElement buf[], int i, int j) {
        SortElement t = buf[i];
        buf[i] = buf[j];
        buf[j] = t;
    }

    private static final void swap(Vector buf, int i, int j) {
        SortElement t=(SortElement)buf.elementAt(i);
        SortElement t2=(SortElement)buf.elementAt(j);
        buf.setElementAt(t,j);
        buf.setElementAt(t2,i);
    }

    private static final void qsort(SortElement buf[], int l, int r) {
        if (l >= r) return;
        // Example: l=0, r=5 gives pivot index 2.
        SortElement key = buf[(l+r) >> 1];
        int i = l;
        int j = r;
        while (i <= j) {
            // The scans need no bounds check, because key lies in l..r and every swap leaves an
            // element that stops each scan.
            while (buf[i].compare(key) < 0) { i++; }
            while (buf[j].compare(key) > 0) { j--; }
            if (i <= j) {
                swap(buf, i, j);
                i++;
                j--;
            }
        }
        // After the loop j < i; l..j holds elements not above key and i..r elements not below it,
        // so each half is sorted on its own.
        qsort(buf, l, j);
        qsort(buf, i, r);
    }

    private static final void qsort(Vector buf, int l, int r) {
        if (l >= r) return;
        SortElement key = (SortElement)buf.elementAt((l+r) >> 1);
        int i = l;
        int j = r;
        while (i <= j) {
            while (((SortElement)buf.elementAt(i)).compare(key) < 0) { i++; }
            while(((SortElement)buf.elementAt(j)).compare(key) > 0) { j--; }
            if (i <= j) {
                swap(buf, i, j);
                i++;
                j--;
            }
        }
        qsort(buf, l, j);
        qsort(buf, i, r);
    }

    public static final void quickSort(SortElement buf[]) {
        int len = buf.length;
        if (len<=1) return;
        qsort(buf, 0, len-1);

    }

    public static final void quickSort(Vector buf) {
        int len = buf.size();
        if (len<=1) return;
        qsort(buf, 0, len-1);
    }
}
