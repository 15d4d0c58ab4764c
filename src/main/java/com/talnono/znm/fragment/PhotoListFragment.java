/*
 * Lists photo directories with their cover, name and photo count, and reports the tapped position
 * to a listener. The fragment copies the given directories into its own list. If that list is
 * empty, it reads the media store through PhotoGridFragment.readDirectories in onCreateView, which
 * runs on the main thread. A list that comes from readDirectories holds all photos at position 0,
 * the same indexing that PhotoGridFragment uses for its directory position.
 */
package com.talnono.znm.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.talnono.app.R;
import com.talnono.znm.bean.PhotoDirectory;

import java.util.ArrayList;
import java.util.List;

/**
 * The photo directories of the device: cover, name and count. A tap opens the directory's grid.
 */
public class PhotoListFragment extends Fragment {

    public interface OnItemPhotoListClickListener {
        void onItemPhotoListClick(int position);
    }

    /**
     * Holds its own copy of the list, but the PhotoDirectory objects in it are shared with the
     * caller.
     */
    private final List<PhotoDirectory> directories = new ArrayList<>();
    private OnItemPhotoListClickListener clickListener;

    /**
     * Copies the entries; a null list leaves the list empty, so the media store is read when the
     * view is created.
     */
    public static PhotoListFragment newInstance(ArrayList<PhotoDirectory> directories) {
        PhotoListFragment fragment = new PhotoListFragment();
        if (directories != null) {
            fragment.directories.addAll(directories);
        }
        return fragment;
    }

    public void setOnItemPhotoListClickListener(OnItemPhotoListClickListener listener) {
        clickListener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_photo_list_layout, container, false);
        ListView listView = view.findViewById(R.id.photo_directory_list);
        // readDirectories always returns at least the all-photos entry, so after one read the list
        // is never empty and later views skip the read, even on a device with no photos.
        if (directories.isEmpty() && getActivity() != null) {
            directories.addAll(PhotoGridFragment.readDirectories(getActivity().getApplicationContext()));
        }
        listView.setAdapter(new DirectoryAdapter());
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                if (clickListener != null) {
                    // Passes the index into this fragment's list; resolving it to a directory is
                    // up to the listener.
                    clickListener.onItemPhotoListClick(position);
                }
            }
        });
        return view;
    }

    private class DirectoryAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return directories.size();
        }

        @Override
        public PhotoDirectory getItem(int position) {
            return directories.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled, so every field is set on each bind.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_photo_directory_layout, parent, false);
            }
            PhotoDirectory directory = getItem(position);
            ImageView cover = convertView.findViewById(R.id.directory_cover_image);
            TextView name = convertView.findViewById(R.id.directory_name_text);
            TextView count = convertView.findViewById(R.id.directory_count_text);
            // An empty directory, such as the all-photos entry on a device with no photos, has no
            // cover; the image is cleared so that a recycled row does not keep an old cover.
            if (directory.coverPath != null) {
                ImageLoader.getInstance().displayImage("file://" + directory.coverPath, cover);
            } else {
                cover.setImageDrawable(null);
            }
            name.setText(directory.name);
            // The count is the number of paths; an empty directory shows "0".
            count.setText(String.valueOf(directory.photoPaths.size()));
            return convertView;
        }
    }
}
