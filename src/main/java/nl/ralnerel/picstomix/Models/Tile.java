/*
 * One photo on the wall. In MyWallActivity, product picks its list: "mini" and "wide" have their
 * own lists and any other value goes to myTiles. The image editor reads and replaces editedImage.
 */
package nl.ralnerel.picstomix.Models;

import java.io.File;

public class Tile {

    private String product;
    private File orginalImage;
    private File editedImage;

    public String getProduct() {
        return product;
    }

    public void setProduct(String product) {
        this.product = product;
    }

    public void setOrginalImage(File orginalImage) {
        this.orginalImage = orginalImage;
    }

    public File getEditedImage() {
        return editedImage;
    }

    public void setEditedImage(File editedImage) {
        this.editedImage = editedImage;
    }
}
