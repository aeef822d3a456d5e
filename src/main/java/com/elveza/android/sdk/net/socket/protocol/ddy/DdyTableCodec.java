/*
 * Encodes a request of code, due date and request count into bytes, decodes a response into a list
 * of date and DDY rows, and merges such rows into an int table by date. The encode and decode
 * overloads taking Object only cast and delegate, and each call builds its own StructParser and
 * stream. The static mergeRows either appends rows that reach past the old table's last date or
 * puts older rows in front, and caps the result at size times the old length. Its linear scans
 * assume both arrays are sorted ascending by date.
 */
package com.elveza.android.sdk.net.socket.protocol.ddy;

import com.elveza.android.data.DataBundle;
import com.elveza.android.lib.net.socket.SocketContext;
import com.elveza.android.lib.net.socket.SocketProtocol;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.lib.net.socket.parser.KeyboardUtils;
import com.elveza.android.lib.net.socket.parser.ListParser;
import com.elveza.android.lib.net.socket.parser.StructParser;
import com.elveza.android.sdk.net.socket.codec.number.ShortParser;
import com.elveza.android.sdk.net.socket.codec.number.TradeBuySellListener;
import com.elveza.android.sdk.net.socket.protocol.nature.Nature;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;

@Nature(serverType = Nature.ServerType.LINUX, protocolId = 5015)
public class DdyTableCodec extends SocketProtocol  {
  public static final SocketField<String, KeyboardUtils> codeField = SocketField.of("$code", KeyboardUtils.STRING);
  public static final SocketField<Integer, TradeBuySellListener> dueDateField = SocketField.of("$dueDate", TradeBuySellListener.INT32);
  public static final SocketField<Short, ShortParser> requestCountField = SocketField.of("$requestCount", ShortParser.INT16);
  public static final SocketField<Integer, TradeBuySellListener> dateField = SocketField.of("$date", TradeBuySellListener.INT32);
  public static final SocketField<Integer, TradeBuySellListener> ddyField = SocketField.of("$DDY", TradeBuySellListener.INT32);
  /**
   * Each response element is a struct of date then DDY, the two columns mergeRows copies into
   * every int row.
   */
  public static final SocketField<List<DataBundle>, ListParser<DataBundle>> tableDataField = SocketField.of("$tableData", ListParser.of(StructParser.of(dateField, ddyField)));

  @Override
  public Object encode(SocketContext context, Object request)
  {
    // A non-DataBundle request fails with ClassCastException.
    return encode(context, (DataBundle)request);
  }

  @Override
  public Object decode(SocketContext context, Object response)
  {
    return decode(context, (byte[])response);
  }

  public byte[] encode(SocketContext context, DataBundle data)
  {
    ByteArrayOutputStream output = new ByteArrayOutputStream();
    // The request struct is built from these three fields only, in this order.
    SocketField[] fields = { codeField, dueDateField, requestCountField };
    StructParser.of(fields).write(data, output);
    return output.toByteArray();
  }

  public DataBundle decode(SocketContext context, byte[] bytes)
  {
    ByteArrayInputStream input = new ByteArrayInputStream(bytes);
    return StructParser.of(tableDataField).read(input);
  }
  
  /**
   * Returns oldRows as given, even null, when newRows is null or empty. The merged table may share
   * int[] row objects with the inputs, and the passed-in arrays are only read, never written.
   */
  public static int[][] mergeRows(int[][] oldRows, List<DataBundle> newRows, int size) {
	  int[][] appendRows = null;
	  int newLen = 0;
	  if (newRows != null) {
		  newLen = newRows.size();
	  }
	  if (newLen > 0) {
		  appendRows = new int[newLen][2];
		  for (int i = 0; i < newLen; i++) {
			  appendRows[i][0] = newRows.get(i).get(dateField).intValue();
			  appendRows[i][1] = newRows.get(i).get(ddyField).intValue();
		  }
		  if (oldRows == null) {
			  oldRows = appendRows;
		  }
		  else {
			  // Compares the last dates of both tables to choose between appending at the tail and
			  // putting the new rows in front.
			  if (appendRows[newLen-1][0] - oldRows[oldRows.length-1][0] >= 0) {
				  int oldLen = oldRows.length;
				  //线性查找刷新点
				  int offset = 0;
				  while (offset < newLen && appendRows[offset][0] < oldRows[oldLen-1][0]) {
					  offset ++;
				  }
				  //执行替换复制操作
				  if (offset < newLen) {
					  boolean sameFlag = appendRows[offset][0] == oldRows[oldLen-1][0];
					  // A new row whose date equals the last old row's date is not counted here,
					  // because it overwrites that old row.
					  int replaceLen = newLen - offset - (sameFlag ? 1 : 0);
					  if (newLen >= oldLen && sameFlag) {
						  //新数据包能填满界面，直接替换
						  oldRows = appendRows;
					  }
					  else {
						  //新数据包应该追加在原数据包后面
						  int old_l = oldLen + replaceLen;
						  int[][] tmpRows = null;
						  // Example, size 2: old [1,2,3,4] and new [3,4,5] give old_l 5, under the
						  // cap of 8, and keepLen 4, so the result is [1,2,3,4,5] with new row 4
						  // replacing the old one.
						  if (old_l > size * oldLen) {
							  /** 需要裁剪掉原数据的前部 **/
							  tmpRows = new int[size * oldLen][];
						  }
						  else {
							  tmpRows = new int[old_l][];
						  }
						  int keepLen = tmpRows.length - replaceLen;
						  if (keepLen < (sameFlag ? 1 : 0)) {
							  // This branch is taken when the capped length leaves no slot for old
							  // rows, or only the slot a same-date row would overwrite; the table
							  // is then filled with the newest tmpRows.length new rows. Example,
							  // size 2: old [1,2] and new [3,4,5,6,7] give length 4 and the result
							  // [4,5,6,7].
							  System.arraycopy(appendRows, newLen - tmpRows.length, tmpRows, 0, tmpRows.length);
						  }
						  else {
							  System.arraycopy(oldRows, oldLen - keepLen, tmpRows, 0, keepLen);
							  System.arraycopy(appendRows, offset, tmpRows, keepLen - (sameFlag ? 1 : 0), replaceLen + (sameFlag ? 1 : 0));
						  }
						  oldRows = tmpRows;
					  }
				  }
			  }
			  else {
				  int oldLen = oldRows.length;
				  //线性查找刷新点
				  int offset = 0;
				  // Stops at the first old row not dated before the last new row; if there is none,
				  // oldRows is returned unchanged.
				  while (offset < oldLen && oldRows[offset][0] < appendRows[newLen-1][0]) {
					  offset ++;
				  }
				  //执行替换复制操作
				  if (offset < oldLen) {
					  boolean sameFlag = appendRows[newLen-1][0] == oldRows[offset][0];
					  // Old rows before offset are dropped in favour of the new rows; replaceLen
					  // counts the old rows dated after the last new row.
					  int replaceLen = oldLen - offset - (sameFlag ? 1 : 0);
					  int[][] tmpRows;
					  if (newLen + replaceLen > size * oldLen) {
						  //总长度不超过原数据长度的 size 倍
						  tmpRows = new int[size * oldLen][];
					  }
					  else {
						  tmpRows = new int[newLen + replaceLen][];
					  }
					  int res = tmpRows.length - replaceLen;
					  // Example, size 2: old [3,4,5,6] and new [1,2,3,4] give res 4, so all four
					  // new rows come first and old rows 4, 5 and 6 follow from slot 3, the old
					  // date-4 row overwriting the new one.
					  System.arraycopy(appendRows, newLen - res, tmpRows, 0, res);
					  System.arraycopy(oldRows, offset, tmpRows, res - (sameFlag ? 1 : 0), replaceLen + (sameFlag ? 1 : 0));
					  oldRows = tmpRows;
				  }
			  }
		  }
	  }
	  
	  // Callers must keep this return value, because the merge never updates the array they passed
	  // in.
	  return oldRows;
  }
}
