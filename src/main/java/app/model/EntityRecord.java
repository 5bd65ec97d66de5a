/*
 * Copies an Entity's identifiers, names, comments and media paths into public fields at
 * construction, so later code reads these fields without going back to the Entity.
 */
package app.model;

import com.belbeza.lucid.mobile.core.model.Entity;

import text.StringUtils;

public class EntityRecord {

    public int id;
    public byte entityType;
    public int parentId;
    public String name;
    public String formattedName;
    public String otherName;
    public String comments;
    public String factSheetPath;
    public String thumbnailPath;

    /**
     * A null entity throws NullPointerException on the first getter.
     */
    public EntityRecord(final Entity entity) {

        id = entity.getId();
        entityType = entity.getEntityType();
        parentId = entity.getParentId();
        name = entity.getName();
        formattedName = entity.getFormattedName();
        otherName = entity.getOtherName();
        comments = entity.getComments();
        factSheetPath = entity.getFactSheetPath();
        thumbnailPath = entity.getThumbnailPath();
    }

    /**
     * Both checks pass the stored path to StringUtils.isNotEmpty.
     */
    public boolean hasFactSheet()
    {
        return StringUtils.isNotEmpty(factSheetPath);
    }

    public boolean hasThumbnail()
    {
        return StringUtils.isNotEmpty(thumbnailPath);
    }
}
