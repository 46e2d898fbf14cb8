package params;

/**
 * The parameters of one optional SDK module, handed to MRGService.service.
 */
public interface ExtraParam {
    ExtraParam copy();
}
