package com.zenbetra.benben.view.richeditor;

import java.io.Serializable;

/**
 * One block of the article body: typed text, or the local path of an image. Kept in drafts.
 */
public class EditData implements Serializable {
    public String inputStr;
    public String imagePath;
}
