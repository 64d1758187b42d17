/*
 * Loads a table of string pairs from a text dictionary through Tuple and stores it in binary form,
 * or reads that binary form back into the same map. compile and compile2 parse the text file, keep
 * the map in the instance and pass a buffered file stream to the inherited writeTo. serialize and
 * deserialize define the binary layout as an int count followed by key and value strings. getTag
 * looks up the loaded map, and main runs compile from the command line.
 */
package com.seldatix.disa.dic;

import com.seldatix.disa.util.OwnUtil;
import com.seldatix.disa.util.Tuple;
import com.seldatix.dqdic.dic.DQDictionary;
import com.seldatix.dqdic.transmitable.Transmitable;
import com.seldatix.dqdic.util.ByteUtil;

import java.io.BufferedOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class CategoryDic extends Transmitable implements DQDictionary  {
    /**
     * Null until compile, compile2 or deserialize fills it; getTag needs it set.
     */
    private Map<String, Object> map;

    public boolean compile(String textFolder, String binFolder) {
        // Both arguments are folders; the file names are fixed, and slashAttacher joins each one
        // to its folder path.
        String txtFile = OwnUtil.slashAttacher(textFolder) + "disa_category.dic";
        // 버전 바꼈을때는 여기 바꿔준다~
        String binFile = OwnUtil.slashAttacher(binFolder) + "disa_category_3.2.dcd";
        Tuple tuple = new Tuple();
        // Returns false after printing the stack trace when the file is missing or I/O fails; it
        // returns true only once writeDic returns.
        try {
            tuple.read(txtFile);
            map = tuple.getMap();
            writeDic(binFile);
        } catch (FileNotFoundException e) {
            System.err.println("[DISA] needed file is not found.");
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            System.err.println("[DISA] I/O exception has occurred.");
            e.printStackTrace();
            return false;
        }
        return true;
    }
    
    /**
     * Takes full file paths instead of folders and reports failure only by printing, since it
     * returns nothing.
     */
    public void compile2(String txtDic,String dcdDic) {
        Tuple tuple = new Tuple();
        try {
            tuple.read(txtDic);
            map = tuple.getMap();
            writeDic(dcdDic);
        } catch (FileNotFoundException e) {
            System.err.println("[DISA] needed file is not found.");
            e.printStackTrace();
        } catch (IOException e) {
            System.err.println("[DISA] I/O exception has occurred.");
            e.printStackTrace();
        }
    }
    
    /**
     * Parses the text dictionary without touching any instance; returns null rather than an empty
     * map when the file is missing or unreadable.
     */
    public static Map<String,Object> getMap(String textFolder)
    {
    	String txtFile = OwnUtil.slashAttacher(textFolder) + "disa_category.dic";
    	Map<String,Object> map = new HashMap<String,Object>();
    	Tuple tuple = new Tuple();
        try {
            tuple.read(txtFile);
            map = tuple.getMap();            
            return map;
        } catch (FileNotFoundException e) {
            System.err.println("[DISA] needed file is not found.");
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            System.err.println("[DISA] I/O exception has occurred.");
            e.printStackTrace();
            return null;
        }
    }
    

    @Override
    public void serialize(OutputStream out) throws IOException {
        // A missing map is written as count 0, which deserialize reads back as no entries.
        if (map == null)    {
            ByteUtil.writeInt(out, 0);
            return;
        }
        Set<Map.Entry<String,Object>> set = map.entrySet();
        ByteUtil.writeInt(out, set.size());
        Iterator<Map.Entry<String, Object>> iter = set.iterator();
        while (iter.hasNext())  {
            Map.Entry<String,Object> ent = iter.next();
            String key = ent.getKey();
            // Values are cast to String, so a non-String value in the map throws
            // ClassCastException here.
            String value = (String) ent.getValue();
            ByteUtil.writeString(out, key);
            ByteUtil.writeString(out, value);
        }
        out.flush();
    }

    @Override
    public void deserialize(InputStream in) throws IOException {
        // Entries are added to any existing map, so repeated calls merge, and a later duplicate
        // key replaces the earlier value.
        if (map == null)   {
            map = new HashMap<String, Object>();
        }
        int size = ByteUtil.readInt(in);
        int i = 0, j = size;
        for (; i < j; i++)  {
            String key = ByteUtil.readString(in);
            String value = ByteUtil.readString(in);
            map.put(key, value);
        }
    }

    @Override
    public Transmitable getInstance() {
        return new CategoryDic();
    }

    @Override
    public boolean isNull() {
        return false;
    }

    /**
     * The stream is handed to the inherited writeTo, which drives the output.
     */
    private void writeDic(String binFile) throws FileNotFoundException, IOException {
        BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(binFile));
        writeTo(out);
    }
    
    public String getTag(String category) {
    	// Returns null for an unknown category.
    	return (String)map.get(category);
    }

    public static void main(String[] args)  {
        // Expects exactly two arguments, the text folder and the binary folder, as compile uses
        // them.
        if (args == null || args.length != 2)   {
            System.err.println("[DISA] usage: [TARGET_FILE] [DEST_FILE]");
            return;
        }
        System.out.print("[DISA] compile dictionary...");
        CategoryDic compiler = new CategoryDic();
        if (compiler.compile(args[0], args[1]))
            System.out.println("OK, "+ args[1] + " file is made.");
    }
}
