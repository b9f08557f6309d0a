/*
 * Converts section entities to Section models, one at a time or as a list, copying the id, name,
 * display name, description and image URL.
 */
package jp.pelrirel.ticketcamp.rest.converter;

import java.util.ArrayList;
import java.util.List;

import jp.pelrirel.ticketcamp.model.Section;
import jp.pelrirel.ticketcamp.rest.entity.SectionEntity;

public class SectionConverter {

    public static Section convert(SectionEntity entity) {
        Section section = new Section();
        section.id = entity.getId();
        section.name = entity.getName();
        section.displayName = entity.getDisplayName();
        section.description = entity.getDescription();
        section.imageUrl = entity.getImageUrl();
        // The zone is null on every returned Section; no entity value is mapped into it.
        section.zone = null;
        return section;
    }

    /**
     * Keeps input order, and returns an empty list for an empty input.
     */
    public static List<Section> convertList(List<SectionEntity> entities) {
        List<Section> sectionList = new ArrayList<>();
        for (SectionEntity e : entities) {
            sectionList.add(convert(e));
        }
        return sectionList;
    }

}
