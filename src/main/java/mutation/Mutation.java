package mutation;

import model.Document;
import model.DocumentKey;

import java.util.Map;

/** Sets the whole document to data; without data it deletes the document. */
public class Mutation {
    public final DocumentKey key;
    public final Map<String, Object> data;

    public Mutation(DocumentKey key, Map<String, Object> data) {
        this.key = key;
        this.data = data;
    }

    public Document applyToLocalView(Document document) {
        return new Document(key, document.version, data, true);
    }
}
