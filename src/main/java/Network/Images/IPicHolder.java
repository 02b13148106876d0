package Network.Images;

/**
 * setPic receives an empty name when there is no picture or saving failed.
 */
public interface IPicHolder {
     // Передает имя файла сохраненной картинки
     void setPic(String pic);
     // Возвращает путь к картинке
     String getPicUri();
}
