package com.solsatra.market.extend.installer.domain;

import java.io.File;
import java.util.List;

/**
 * One entry of the file browsers (local package install, download folder choice). Type 0 is a
 * folder, 1 the "up" entry, 2 a file. A folder's children are filled when it is opened; a parsed
 * package file keeps its GameInfo (APK) or Mainifest (GPK) in parseObject. Sorting puts folders
 * before files, each by name ignoring case.
 */
public class FileNode implements Comparable<FileNode> {

    private String name;

    private String path;

    private int type;

    private File entry;

    private FileNode parent;

    private List<FileNode> children;

    private Object parseObject;

    private boolean canCheck = true;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public File getEntry() {
        return entry;
    }

    public void setEntry(File entry) {
        this.entry = entry;
    }

    public FileNode getParent() {
        return parent;
    }

    public void setParent(FileNode parent) {
        this.parent = parent;
    }

    public List<FileNode> getChildren() {
        return children;
    }

    public void setChildren(List<FileNode> children) {
        this.children = children;
    }

    public Object getParseObject() {
        return parseObject;
    }

    public void setParseObject(Object parseObject) {
        this.parseObject = parseObject;
    }

    public boolean isCanCheck() {
        return canCheck;
    }

    public void setCanCheck(boolean canCheck) {
        this.canCheck = canCheck;
    }

    @Override
    public int compareTo(FileNode another) {
        if (type != another.type) {
            return type - another.type;
        }
        String n1 = name == null ? "" : name;
        String n2 = another.name == null ? "" : another.name;
        return n1.compareToIgnoreCase(n2);
    }
}
