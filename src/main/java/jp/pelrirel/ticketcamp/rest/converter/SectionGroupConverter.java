/*
 * Converts section-group entities, each holding a name, ids and place ids, into SectionGroup
 * models for GroupedSectionConverter.
 */
package jp.pelrirel.ticketcamp.rest.converter;

import java.util.ArrayList;
import java.util.List;

import jp.pelrirel.ticketcamp.model.SectionGroup;
import jp.pelrirel.ticketcamp.rest.entity.SectionGroupEntity;

public class SectionGroupConverter {

    public static SectionGroup convert(SectionGroupEntity entity) {
        SectionGroup e = new SectionGroup();
        e.setName(entity.getName());
        // The ids and place ids are handed to the setters exactly as the getters return them,
        // without copying element by element.
        e.setIds(entity.getIds());
        e.setPlaceIds(entity.getPlaceIds());
        return e;
    }

    public static List<SectionGroup> convertList(List<SectionGroupEntity> entities) {
        List<SectionGroup> sectionGroupList = new ArrayList<>();
        for (SectionGroupEntity e : entities) {
            sectionGroupList.add(convert(e));
        }
        return sectionGroupList;
    }

}
