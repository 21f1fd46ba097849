/*
 * Holds the list of documents in one view, stored as passed in.
 */
package core;

import model.Document;

import java.util.List;

public final class ViewSnapshot {
    public final List<Document> documents;

    public ViewSnapshot(List<Document> documents) {
        this.documents = documents;
    }
}
