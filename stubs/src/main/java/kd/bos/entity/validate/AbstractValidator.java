// Stand-in for the host platform's AbstractValidator: the host hands the bills in, runs validate()
// and reads back each message with its level and its bill.
package kd.bos.entity.validate;

import java.util.ArrayList;
import java.util.List;

import kd.bos.entity.ExtendedDataEntity;

public abstract class AbstractValidator {
    public enum Level { ERROR, WARNING }

    public static class Message {
        public final ExtendedDataEntity dataEntity;
        public final Level level;
        public final String text;

        Message(ExtendedDataEntity dataEntity, Level level, String text) {
            this.dataEntity = dataEntity;
            this.level = level;
            this.text = text;
        }
    }

    protected ExtendedDataEntity[] dataEntities;
    private final List<Message> messages = new ArrayList<>();

    public abstract void validate();

    public void setDataEntities(ExtendedDataEntity[] dataEntities) {
        this.dataEntities = dataEntities;
    }

    public List<Message> getMessages() {
        return messages;
    }

    protected void addErrorMessage(ExtendedDataEntity dataEntity, String text) {
        messages.add(new Message(dataEntity, Level.ERROR, text));
    }

    protected void addWarningMessage(ExtendedDataEntity dataEntity, String text) {
        messages.add(new Message(dataEntity, Level.WARNING, text));
    }
}
