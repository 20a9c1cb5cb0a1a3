package org.solvolia;

import java.util.List;

/**
 * FileItem represents a file. The only difference between a file in WorkflowSim
 * and an ordinary file is that we add a type to it. The type is defined in
 * SystemParameters.FileType.
 */
public class FileItem {

    private String name;
    private double size;
    /**
     * The constructor does not set this, so it stays null until setType is called, and
     * isRealInputFile then returns false.
     */
    private SystemParameters.FileType type;

    /**
     * Initialize a FileItem class
     * @param name name of the file
     * @param size size of the file.
     */
    public FileItem(String name, double size) {
        this.name=name;
        this.size=size;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSize(double size) {
        this.size = size;
    }

    public void setType(SystemParameters.FileType type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public double getSize() {
        return size;
    }

    public SystemParameters.FileType getType() {
        return type;
    }
    /**
     * An input file is real input file when it is never an output file of a job
     *
     * @param list the file List to compare with.
     * @return true if this is an input file that no file in the list outputs
     */
    public boolean isRealInputFile(List<FileItem> list) {
        // Only INPUT files can qualify. Files are matched by name alone, so an empty list gives
        // true, and an INPUT entry with the same name does not disqualify this file.
        if (getType()== SystemParameters.FileType.INPUT) {
            for (FileItem another : list) {
                if (another.getName().equals(this.getName()) && another.getType() == SystemParameters.FileType.OUTPUT) {
                    return false;
                }
            }
            return true;
        } else {
            return false;
        }
    }
}
