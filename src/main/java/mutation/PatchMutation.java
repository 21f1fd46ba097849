package mutation;

import model.Document;
import model.DocumentKey;

import java.util.HashMap;
import java.util.Map;

/** Merges its fields into a found document; any other document stays as it is. */
public final class PatchMutation extends Mutation {
    public PatchMutation(DocumentKey key, Map<String, Object> data) {
        super(key, data);
    }

    @Override
    public Document applyToLocalView(Document document) {
        if (!document.isFoundDocument()) {
            return document;
        }
        Map<String, Object> merged = new HashMap<>(document.data);
        merged.putAll(data);
        return new Document(key, document.version, merged, true);
    }
}
