/*
 * Pairs a group name with a list of SectionGroup entries as a mutable bean with Lombok-style
 * accessors, equality and toString. Both fields take part in equality and hashing, and either may
 * be null.
 */
package jp.pelrirel.ticketcamp.model;

import java.beans.ConstructorProperties;
import java.util.List;

import lombok.Data;

@Data
public class GroupedSection {
    String groupName;

    /**
     * ConstructorProperties names the parameters, so java.beans-aware tools can map the properties
     * groupName and sections onto this constructor.
     */
    @ConstructorProperties({"groupName", "sections"})
    public GroupedSection(String groupName, List<SectionGroup> sections) {
        this.groupName = groupName;
        this.sections = sections;
    }

    List<SectionGroup> sections;

    public GroupedSection() {
    }

    public String getGroupName() {
        return groupName;
    }

    public List<SectionGroup> getSections() {
        return sections;
    }

    /**
     * Lets a subclass refuse equality with plain GroupedSection objects. equals checks it on the
     * other object so that comparison stays symmetric.
     */
    protected boolean canEqual(Object other) {
        return other instanceof GroupedSection;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof GroupedSection)) return false;
        final GroupedSection other = (GroupedSection) o;
        if (!other.canEqual((Object) this)) return false;
        final Object this$groupName = this.getGroupName();
        final Object other$groupName = other.getGroupName();
        if (this$groupName == null ? other$groupName != null : !this$groupName.equals(other$groupName)) return false;
        final Object this$sections = this.getSections();
        final Object other$sections = other.getSections();
        if (this$sections == null ? other$sections != null : !this$sections.equals(other$sections)) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Uses 59 as the multiplier and 43 for a null field; with both fields null the result is
        // (1*59+43)*59+43 = 6061.
        final int PRIME = 59;
        int result = 1;
        final Object $groupName = this.getGroupName();
        result = result * PRIME + ($groupName == null ? 43 : $groupName.hashCode());
        final Object $sections = this.getSections();
        result = result * PRIME + ($sections == null ? 43 : $sections.hashCode());
        return result;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setSections(List<SectionGroup> sections) {
        this.sections = sections;
    }

    public String toString() {
        return "GroupedSection(groupName=" + this.getGroupName() + ", sections=" + this.getSections() + ")";
    }
}
