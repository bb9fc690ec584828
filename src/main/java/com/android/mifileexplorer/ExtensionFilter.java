/*
 * Accepts directories, and files whose extension after the last dot, lowercased, is in the set
 * given at construction. A null array leaves the set empty, so only directories pass. The lookup
 * key is lowercased, so entries are expected in lowercase.
 */
package com.android.mifileexplorer;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Arrays;
import java.util.HashSet;

public final class ExtensionFilter implements java.io.FilenameFilter {
    private HashSet extensions = new HashSet();
    
    public ExtensionFilter(String[] extension) {
    	if (extension != null)
    		extensions.addAll(Arrays.asList(extension));
    	}
    
    @Override
    public final boolean accept(File directory, String filename)
    {
      // The child is rebuilt from the directory and the name so that isDirectory checks the real
      // entry on disk.
      String path = new File(directory + File.separator + filename).toString();
      File file = new File(path);
      if (file.isDirectory()){
          return true;
      }
      int extensionStart =filename.lastIndexOf('.');
      // A name with no dot is rejected; "photo.JPG" yields "jpg", and "archive.tar.gz" yields
      // "gz".
      if(extensionStart !=-1){
          extensionStart +=1;
          String targetExtension =  (String) filename.subSequence(extensionStart,filename.length());
          targetExtension = targetExtension.toLowerCase();
          if(extensions.contains(targetExtension.toLowerCase()))
          {
      return true;
          }
      }
      return false;
      }
}
