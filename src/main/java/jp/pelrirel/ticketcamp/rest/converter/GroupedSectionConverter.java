/*
 * Converts grouped-section entities, each with a group name and its section groups, into
 * GroupedSection models by delegating the sections to SectionGroupConverter.
 */
package jp.pelrirel.ticketcamp.rest.converter;

import java.util.ArrayList;
import java.util.List;

import jp.pelrirel.ticketcamp.model.GroupedSection;
import jp.pelrirel.ticketcamp.rest.entity.GroupedSectionEntity;

public class GroupedSectionConverter {

    public static GroupedSection convert(GroupedSectionEntity entity) {
        GroupedSection e = new GroupedSection();
        e.setGroupName(entity.getGroupName());
        // The nested sections are not null-checked, so a null list makes
        // SectionGroupConverter.convertList throw in its loop.
        e.setSections(SectionGroupConverter.convertList(entity.getSections()));
        return e;
    }

    public static List<GroupedSection> convertList(List<GroupedSectionEntity> entities) {
        List<GroupedSection> sectionList = new ArrayList<>();
        for (GroupedSectionEntity e : entities) {
            sectionList.add(convert(e));
        }
        return sectionList;
    }

}
