/*
 * Shows the photo paths of one PhotoDirectory in a GridView. The directory list comes from
 * ChoosePhotoActivity's cache when it has one; otherwise LoadTask reads the media store on a
 * background thread through readDirectories, stores the result in the activity and then shows it.
 * PhotoListFragment uses readDirectories too. Check and preview taps go to the listeners that the
 * host sets. The grid only flips the check view, and keeping the selection list up to date is left
 * to the listener.
 */
package com.talnono.znm.fragment;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.talnono.app.R;
import com.talnono.znm.activity.ChoosePhotoActivity;
import com.talnono.znm.bean.PhotoDirectory;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The photos of one directory of the device in a grid (position 0 holds all photos). A tap on
 * the check mark of a photo chooses or unchooses it; a tap on the photo opens the preview. The
 * directories are read once from the media store and kept by the activity.
 */
public class PhotoGridFragment extends Fragment {

    /**
     * Receives the check view, its new selected state and the photo's path.
     */
    public interface OnItemPhotoCheckedListener {
        void onItemChecked(View view, boolean checked, String photoPath);
    }

    public interface OnItemPhotoPreviewListener {
        /**
         * Receives the live selection and photo lists, not copies, together with the tapped
         * position and image view.
         */
        void onItemPreview(int position, View view, ArrayList<String> selectedPhotos, List<String> photoList);
    }

    /**
     * Only the position goes into the arguments; the selection list is set on the instance
     * directly.
     */
    private static final String KEY_POSITION = "directoryPosition";

    /**
     * Index into the directory list; 0 is the all-photos entry.
     */
    private int directoryPosition;
    /** The activity's selection list itself, so checks show at once in the other fragments. */
    private ArrayList<String> selectedPhotos = new ArrayList<>();
    /**
     * Final and reused: each showDirectories call clears and refills it.
     */
    private final List<String> photoList = new ArrayList<>();
    private OnItemPhotoCheckedListener checkedListener;
    private OnItemPhotoPreviewListener previewListener;
    private PhotoAdapter adapter;
    private TextView emptyText;

    /**
     * Keeps a reference to the caller's selection list; a null list leaves the fragment's own
     * empty one.
     */
    public static PhotoGridFragment newInstance(int directoryPosition, ArrayList<String> selectedPhotos) {
        PhotoGridFragment fragment = new PhotoGridFragment();
        Bundle args = new Bundle();
        args.putInt(KEY_POSITION, directoryPosition);
        fragment.setArguments(args);
        if (selectedPhotos != null) {
            fragment.selectedPhotos = selectedPhotos;
        }
        return fragment;
    }

    public void setOnItemPhotoCheckedListener(OnItemPhotoCheckedListener listener) {
        checkedListener = listener;
    }

    public void setOnItemPhotoPreviewListener(OnItemPhotoPreviewListener listener) {
        previewListener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_photo_grid_layout, container, false);
        GridView gridView = view.findViewById(R.id.photo_grid);
        emptyText = view.findViewById(R.id.empty_text);
        adapter = new PhotoAdapter();
        gridView.setAdapter(adapter);
        // Read here so it is set before onViewCreated uses it; with no arguments it falls back to
        // 0.
        directoryPosition = getArguments() != null ? getArguments().getInt(KEY_POSITION, 0) : 0;
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Null when the cache is not loaded yet or the host is some other activity; in both cases
        // the media store is read.
        List<PhotoDirectory> directories = getActivity() instanceof ChoosePhotoActivity
                ? ((ChoosePhotoActivity) getActivity()).getPhotoDirections() : null;
        if (directories != null) {
            showDirectories(directories);
        } else {
            // Gives the task the application context, so it holds no activity while it reads.
            new LoadTask(getActivity().getApplicationContext()).execute();
        }
    }

    private void showDirectories(List<PhotoDirectory> directories) {
        photoList.clear();
        // An out-of-range position shows an empty grid with the empty text; position 5 with three
        // directories is one example.
        if (directoryPosition >= 0 && directoryPosition < directories.size()) {
            photoList.addAll(directories.get(directoryPosition).photoPaths);
        }
        emptyText.setVisibility(photoList.isEmpty() ? View.VISIBLE : View.GONE);
        adapter.notifyDataSetChanged();
    }

    /**
     * Reads the photos of the device, newest first, into directories; the first directory holds
     * all of them.
     */
    static List<PhotoDirectory> readDirectories(Context context) {
        // The all-photos entry is added first, so the result always has at least one entry even
        // when the query fails.
        List<PhotoDirectory> directories = new ArrayList<>();
        PhotoDirectory all = new PhotoDirectory();
        all.id = "all";
        all.name = "所有照片";
        directories.add(all);
        // LinkedHashMap keeps buckets in order of first appearance; with newest-first rows,
        // directories are ordered by their newest photo, and that photo becomes their cover.
        Map<String, PhotoDirectory> byBucket = new LinkedHashMap<>();
        String[] projection = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_ID,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    projection, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(0);
                // Rows whose file is gone from disk are skipped and counted nowhere.
                if (path == null || !new File(path).exists()) {
                    continue;
                }
                String bucketId = cursor.getString(1);
                PhotoDirectory directory = byBucket.get(bucketId);
                if (directory == null) {
                    directory = new PhotoDirectory();
                    directory.id = bucketId;
                    directory.name = cursor.getString(2);
                    directory.coverPath = path;
                    byBucket.put(bucketId, directory);
                }
                // Every kept photo goes into its bucket and into the all-photos entry, so that
                // entry's count is the sum of all bucket counts.
                directory.photoPaths.add(path);
                all.photoPaths.add(path);
                // The all-photos cover is the first kept row, which is the newest photo.
                if (all.coverPath == null) {
                    all.coverPath = path;
                }
            }
        } catch (RuntimeException e) {
            // No permission or no media store: no photos.
        } finally {
            // Closed in finally, including when the query throws.
            if (cursor != null) {
                cursor.close();
            }
        }
        // Buckets follow the all-photos entry, which keeps its place at index 0.
        directories.addAll(byBucket.values());
        return directories;
    }

    private class LoadTask extends AsyncTask<Void, Void, List<PhotoDirectory>> {
        private final Context context;

        LoadTask(Context context) {
            this.context = context;
        }

        @Override
        protected List<PhotoDirectory> doInBackground(Void... voids) {
            return readDirectories(context);
        }

        @Override
        protected void onPostExecute(List<PhotoDirectory> directories) {
            // The fragment may have been removed while the task ran; then the result is dropped.
            if (!isAdded()) {
                return;
            }
            // Cached in the activity so that later grids skip the read.
            if (getActivity() instanceof ChoosePhotoActivity) {
                ((ChoosePhotoActivity) getActivity()).setPhotoDirections(directories);
            }
            showDirectories(directories);
        }
    }

    private class PhotoAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return photoList.size();
        }

        @Override
        public String getItem(int position) {
            return photoList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_photo_grid_layout, parent, false);
            }
            final ImageView photo = convertView.findViewById(R.id.photo_image);
            final View check = convertView.findViewById(R.id.photo_check);
            final String path = getItem(position);
            ImageLoader.getInstance().displayImage("file://" + path, photo);
            // Set on every bind because recycled cells keep the state of their last photo.
            check.setSelected(selectedPhotos.contains(path));
            check.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The view is flipped before the listener runs; the selection list itself is
                    // left to the listener.
                    boolean checked = !v.isSelected();
                    v.setSelected(checked);
                    if (checkedListener != null) {
                        checkedListener.onItemChecked(v, checked, path);
                    }
                }
            });
            photo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (previewListener != null) {
                        // The position indexes photoList, the same list handed over.
                        previewListener.onItemPreview(position, v, selectedPhotos, photoList);
                    }
                }
            });
            return convertView;
        }
    }
}
