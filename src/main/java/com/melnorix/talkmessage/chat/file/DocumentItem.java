/*
 * Data for one document list row; a nonzero type is a drawable id.
 */
package com.melnorix.talkmessage.chat.file;

import java.io.File;

public class DocumentItem {

    public int type;
    public String title;
    public String subtitle = "";
    public String extension = "";
    public String thumbnailPath;
    public File file;
}
