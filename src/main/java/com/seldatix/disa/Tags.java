/*
 * Accumulates one row per token across parallel columns (lexical form, its origin, three tag
 * strings, an origin tag, an ne string and an int base) and hands each column out as an array.
 * Every append writes to all columns of the shared buffer, so index i in one column belongs with
 * index i in the others. The getters copy a column into an array taken from that column's own
 * pool, sized by the column's current count, and clear empties the buffer between uses without
 * touching the pools.
 */
package com.seldatix.disa;

import com.seldatix.disa.util.IntArrayPool;
import com.seldatix.disa.util.MyIntBuffer;
import com.seldatix.disa.util.MyStringBuffer;
import com.seldatix.disa.util.StringArrayPool;

public class Tags {
	int cnt = 0;
	private static final int DEFAULT_SIZE = 256;
		
	/**
	 * Each column draws its output arrays from its own pool, so arrays handed out for one column
	 * are never requested from another column's pool.
	 */
	private StringArrayPool lexPool    = new StringArrayPool(DEFAULT_SIZE);
	private StringArrayPool lexOriginPool = new StringArrayPool(DEFAULT_SIZE);
	private StringArrayPool jTagPool   = new StringArrayPool(DEFAULT_SIZE);
	private StringArrayPool mTagPool   = new StringArrayPool(DEFAULT_SIZE);
	private StringArrayPool nTagPool   = new StringArrayPool(DEFAULT_SIZE);
	private StringArrayPool nOriginPool = new StringArrayPool(DEFAULT_SIZE);
	private StringArrayPool nePool     = new StringArrayPool(DEFAULT_SIZE);
	private IntArrayPool    basePool   = new IntArrayPool(DEFAULT_SIZE);
	
	/**
	 * pStart and pEnd are not fed from the buffer; their getters just return arrays of the
	 * requested capacity from these pools.
	 */
	private IntArrayPool pStart = new IntArrayPool(DEFAULT_SIZE);
	private IntArrayPool pEnd = new IntArrayPool(DEFAULT_SIZE);
	
	
	//Buffers
	TagBuffer buffer 	= new TagBuffer();
	
	
	/**
	 * Keeps the columns as parallel growable buffers; every column must be appended together or
	 * the index alignment between them breaks.
	 */
	public class TagBuffer {
		protected MyStringBuffer lex      = new MyStringBuffer();
		protected MyStringBuffer lexOrigin = new MyStringBuffer();
		protected MyStringBuffer jTag     = new MyStringBuffer();
		protected MyStringBuffer mTag     = new MyStringBuffer();
		protected MyStringBuffer nTag     = new MyStringBuffer();
		protected MyStringBuffer nOriginTag = new MyStringBuffer();
		protected MyStringBuffer ne   = new MyStringBuffer();
		protected MyIntBuffer     base   = new MyIntBuffer();

		/**
		 * The lex column's count stands for the row count of every column.
		 */
		public int size() {
			if(lex != null) {
				return lex.getSize();
			}
			return 0;
		}

		public void append(String _lex, String lOri, String _jTag,
				String _mTag, String _nTag, String nOriTag , String _ne, int _base) {
			lex.append(_lex);
			lexOrigin.append(lOri);
			jTag.append(_jTag);
			mTag.append(_mTag);
			nTag.append(_nTag);
			nOriginTag.append(nOriTag);
			ne.append(_ne);
			base.append(_base);
		}
		
		public void clear() {
			lex.clear();
			lexOrigin.clear();
			jTag.clear();
			mTag.clear();
			nTag.clear();
			nOriginTag.clear();
			ne.clear();
			base.clear();
		}

		/**
		 * Overwrites only the n-tag, its origin, ne and base at an existing row i, leaving lex and
		 * the j and m tags as they were appended.
		 */
		public void setNTag( int i, String tag, String ori, String ne, int base) {
			this.nTag.setAt(i, tag);
			this.nOriginTag.setAt(i, ori);
			this.ne.setAt(i, ne);
			this.base.setAt(i, base);
		}
	}
	
	/**
	 * Adds a position column alongside the others, one position per row.
	 */
	public class TagAuxBuffer extends TagBuffer {
		protected MyIntBuffer pos = new MyIntBuffer();
		
		public void append(int pos, String _lex, String lOri, String _jTag, String _mTag, String _nTag, String nOriTag, String _ne, int _base) {
			this.pos.append(pos);
			this.lex.append(_lex);
			this.lexOrigin.append(lOri);
			this.jTag.append(_jTag);
			this.mTag.append(_mTag);
			this.nTag.append(_nTag);
			this.nOriginTag.append(nOriTag);
			this.ne.append(_ne);
			this.base.append(_base);
		}
		
		/**
		 * Short form for rows that carry only n-tag data: lex, its origin and the j and m tags are
		 * stored as null.
		 */
		public void append(int pos, String nTag, String nOri, String ne, int base) {
			this.append(pos, null, null, null, null, nTag, nOri, ne, base);
		}
		
		public int getPos(int index) {
			return pos.getAt(index);
		}
		
		public void clear() {
			super.clear();
			pos.clear();
		}
		
		/**
		 * Returns null for an empty buffer; otherwise joins rows as, for example, "at 3 NN for
		 * word,at 7 VB for run", with no comma after the last row.
		 */
		public String toString() {
			if(size() < 1) {
				return null;
			}
			StringBuilder sb = new StringBuilder();
			int j = size();
			for(int i = 0; i < j; i++) {
				sb.append("at ").append(pos.getAt(i));
				sb.append(' ').append(nTag.getAt(i));
				sb.append(' ').append("for ");
				sb.append(lex.getAt(i));
				if(i+1 < j) {
					sb.append(',');
				}
			}
			return sb.toString();
		}
		
	}

	
	public void clear() {
		buffer.clear();
	}
	
	public int size() {
		return buffer.size();
	}
	/**
	 * Passes lex twice, so the origin column always equals the lexical form for rows added here.
	 */
	public void append(String lex, String jTag, String mTag, String nTag, String nOriginTag, String ne, int base) {
		buffer.append(lex, lex, jTag, mTag, nTag, nOriginTag, ne, base);
	}

	/**
	 * Writes only indices 0 to size-1 of the given array; an array shorter than the buffer makes
	 * this throw ArrayIndexOutOfBoundsException.
	 */
	private String[] copyBuffer(MyStringBuffer buffer, String[] array) {
		int size = buffer.getSize();
		for(int i=0; i<size; i++) {
			array[i] = buffer.getAt(i);
		}
		return array;
	}
	
	private int[] copyBuffer(MyIntBuffer buffer, int[] array) {
		int size = buffer.getSize();
		for(int i=0; i<size; i++) {
			array[i] = buffer.getAt(i);
		}
		return array;
	}

	/**
	 * Each getter reads the column count first and fills the pooled array with the entries
	 * appended since the last clear.
	 */
	public String[] getlex() {
		int size = buffer.lex.getSize();
		String[] array = lexPool.get(size);
		return copyBuffer(buffer.lex, array);
	}

	public String[] getLexOrigin() {
		int size = buffer.lexOrigin.getSize();
		String[] array = lexOriginPool.get(size);
		return copyBuffer(buffer.lexOrigin, array);
	}

	public String[] getJtag() {
		int size = buffer.jTag.getSize();
		String[] array = jTagPool.get(size);
		return copyBuffer(buffer.jTag, array);
	}

	public String[] getMtag() {
		int size = buffer.mTag.getSize();
		String[] array = mTagPool.get(size);
		return copyBuffer(buffer.mTag, array);
	}

	public String[] getNtag() {
		int size = buffer.nTag.getSize();
		String[] array = nTagPool.get(size);
		return copyBuffer(buffer.nTag, array);
	}
	
	public String[] getNOriginTag() {
		int size = buffer.nOriginTag.getSize();
		String[] array = nOriginPool.get(size);
		return copyBuffer(buffer.nOriginTag, array);
	}

	public String[] getNE() {
		int size = buffer.ne.getSize();
		String[] array = nePool.get(size);
		return copyBuffer(buffer.ne, array);
	}
	
	public int[] getPStart(int capacity) {
		return pStart.get(capacity);
	}
	
	public int[] getPEnd(int capacity) {
		return pEnd.get(capacity);
	}

	public int[] getPlotBase() {
		int size = buffer.base.getSize();
		int[] array = basePool.get(size);
		return copyBuffer(buffer.base, array);
	}

	
}
